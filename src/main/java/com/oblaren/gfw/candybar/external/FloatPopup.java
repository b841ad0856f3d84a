/*
 * Floating window added straight to the WindowManager, outside any activity layout. A content view
 * also supplies the context and window manager when none was passed. show builds the layout params
 * and adds either that view or, when a background exists, a PopupFrame holding it; update moves
 * the window and dismiss removes it. The shown flag orders these calls: show does nothing while
 * shown, update and dismiss do nothing until shown, and the content cannot be swapped while shown.
 */
package com.oblaren.gfw.candybar.external;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

public final class FloatPopup {

    /** 上下文 */
    private Context context;
    private WindowManager windowManager;
    /** 浮动窗口是否显示中*/
    private boolean shown;
    /** 锚点视图引用，显示与关闭时被清空 */
    private WeakReference anchorRef;
    /** 内容视图，由用户定义 */
    View contentView;
    /**
     * 窗口视图
     * 当badkground 有设置时，内部包含一个View，contentView
     */
    View popupView;
    /**
     * Requested size from setWidth and setHeight; show copies it into width, height and the window
     * params.
     */
    private int popupWidth;
    private int popupHeight;
    private boolean allowOutside;
    // Width and height given to the window manager
    private int width;
    private int height;
    // 显示时窗口的宽高
    int popupWidth2;
    int popupHeight2;
    Drawable background;
    boolean pressed;
    private int gravity = Gravity.NO_GRAVITY;
    private int softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED;
    private boolean focusable = true;
    private boolean outsideTouchable = false;
    private boolean touchable = true;
    /**
     * -1 leaves the split-touch choice in buildFlags to the app's target SDK; 1 forces it on and
     * other values leave it off.
     */
    private int layoutType = -1;
    // Whether to call view.requestRectangleOnScreen() when the floating popup
    // position
    // is recalculated if popup window does not fit on the screen.
    boolean autoScroll = true;
    private boolean clipToScreen = false;
    private int windowType = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
    //锚点位置
    int[] anchorLocation = new int[2];

    //屏幕位置
    int[] screenLocation = new int[2];

    private boolean legacyFlag = false;

    private ViewTreeObserver.OnScrollChangedListener scrollListener = new ScrollListener(this);

    public FloatPopup() {
        // This path ends with no context and no window manager; setContentView2 fills both from
        // the view it is given.
        this(null, 0, 0);
    }

    public FloatPopup(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    private FloatPopup(View contentView, int width, int height) {
        this(null, 0, 0, false);
    }

    private FloatPopup(View container, int width, int height, boolean focusable) {
        if (container != null) {
            context = container.getContext();
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        setContentView2(container);
        popupWidth = width;
        popupHeight = height;
        allowOutside = false;
    }

    /**
     * 更新是否显示于锚点上方的状态，并刷新背景
     */
    void updatePressedState(boolean newPressedState) {
        if (newPressedState != pressed) {
            pressed = newPressedState;
            if (background != null) {
                // popupView is then the PopupFrame carrying the background, so only it needs its
                // drawable state refreshed.
                popupView.refreshDrawableState();
            }
        }
    }

    /**
     * 计算相对锚点的窗口位置
     * @return true-显示于锚点上方
     */
    boolean findDropDownPosition(View anchor, WindowManager.LayoutParams pp, int offsetX,
            int offsetY) {
        boolean onTop = false;
        int height = anchor.getHeight();
        anchor.getLocationInWindow(anchorLocation);
        pp.x = anchorLocation[0] + offsetX;
        pp.y = anchorLocation[1] + height + offsetY;
        pp.gravity = Gravity.TOP | Gravity.LEFT;

        anchor.getLocationOnScreen(screenLocation);

        // 窗口的可见部分
        final Rect displayFrame = new Rect();
        anchor.getWindowVisibleDisplayFrame(displayFrame);

        final int y = height + screenLocation[1] + offsetY;
        View root = anchor.getRootView();

        // Example with offsets 0 and no scroll movement: an anchor 50 high at y 400 both in the
        // window and on screen, popupHeight2 300, a visible frame from 0 to 700 and a root 800
        // high. Then y = 450 and 450 + 300 > 700, so the position is redone. Space below is 700 -
        // 400 - 50 = 250 and space above is 400 - 0 = 400, so onTop is true. pp.y becomes 800 -
        // 400 = 400 with BOTTOM gravity, which puts the popup's bottom at the anchor's top.
        if (y + popupHeight2 > displayFrame.bottom || pp.x + popupWidth2 - root.getWidth() > 0) {
            if (autoScroll) {
                final int scrollX = anchor.getScrollX();
                final int scrollY = anchor.getScrollY();
                final Rect r = new Rect(scrollX, scrollY, popupWidth2 + scrollX
                        + offsetX, popupHeight2 + scrollY + anchor.getHeight()
                        + offsetY);
                // Asks the anchor's parents to scroll the popup's area into view; the locations
                // are read again below because that scroll can move the anchor.
                anchor.requestRectangleOnScreen(r, true);
            }
            anchor.getLocationInWindow(anchorLocation);
            pp.x = anchorLocation[0] + offsetX;
            pp.y = anchorLocation[1] + anchor.getHeight() + offsetY;

            anchor.getLocationOnScreen(screenLocation);
            // 是否优先显示于上面
            if (displayFrame.bottom - screenLocation[1] - anchor.getHeight() - offsetY
                    < screenLocation[1] - offsetY - displayFrame.top) {
                onTop = true;
            }
            if (onTop) {
                pp.gravity = Gravity.BOTTOM | Gravity.LEFT;
                pp.y = root.getHeight() - anchorLocation[1] + offsetY;
            } else {
                pp.y = anchorLocation[1] + anchor.getHeight() + offsetY;
            }
        }

        // Adds vertical clipping to the display on top of whichever gravity was chosen above.
        pp.gravity |= Gravity.DISPLAY_CLIP_VERTICAL;
        return onTop;
    }

    private int buildFlags(int currentFlags) {
        // The seven managed flags are cleared first so the result depends only on the current
        // fields and not on earlier flags. With the defaults (allowOutside false, focusable and
        // touchable true), only FLAG_NOT_FOCUSABLE is added, plus FLAG_SPLIT_TOUCH when the check
        // below passes.
        int flags = currentFlags & ~(
            WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES
            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
            | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
            | WindowManager.LayoutParams.FLAG_SPLIT_TOUCH);
        if (!allowOutside) {
            flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
        if (!focusable) {
            flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        }
        if (!touchable) {
            flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        }
        
        // With layoutType below 0 and a context, split touch follows whether the app targets
        // Honeycomb or later; otherwise only layoutType 1 turns it on.
        final boolean inJustDecodeBounds = layoutType < 0 && context != null
                ? context.getApplicationInfo().targetSdkVersion >= android.os.Build.VERSION_CODES.HONEYCOMB
                : layoutType == 1;
                
        if (inJustDecodeBounds) {
            flags |= WindowManager.LayoutParams.FLAG_SPLIT_TOUCH;
        }

        return flags;
    }

    public final void setHeight(int height) {
        popupHeight = height;
    }

    public final void show(final int x, final int y, final int anchorId) {
        // Calling show again while shown, or with no content view, returns silently instead of
        // adding a second window.
        if (shown || contentView == null) {
            return;
        }

        anchorRef = null;
        shown = true;
        
        // 窗口定义
        final WindowManager.LayoutParams p = new WindowManager.LayoutParams();
        p.gravity = Gravity.TOP | Gravity.LEFT;
        width = popupWidth;
        p.width = width;
        height = popupHeight;
        p.height = height;
        // The pixel format follows the background's opacity; without a background it is
        // translucent, so areas the content leaves empty stay see-through.
        if (background != null) {
            p.format = background.getOpacity();
        } else {
            p.format = PixelFormat.TRANSLUCENT;
        }
        
        
        p.flags = buildFlags(p.flags);
        p.type = windowType;
        p.softInputMode = softInputMode;
        p.setTitle("FloatWindow");


        if (contentView == null || context == null || windowManager == null) {
            throw new IllegalStateException(
                    "You must specify a valid content view by calling "
                            + "setContentView() before attempting to show the popup.");
        }

        if (background != null) {
            final ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
            // The content fills the frame's height unless its own params ask for WRAP_CONTENT; its
            // width always fills the frame.
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            if (layoutParams != null
                    && layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }

            final PopupFrame frame = new PopupFrame(this, context);
            final FrameLayout.LayoutParams listParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height);
            frame.setBackgroundDrawable(background);
            frame.addView(contentView, listParams);
            popupView = frame;
        } else {
            popupView = contentView;
        }

        popupWidth2 = p.width;
        popupHeight2 = p.height;
        // Overrides the TOP|LEFT set above, so the window is added at the bottom-left corner with
        // no offset and update moves it later.
        p.gravity = Gravity.BOTTOM | Gravity.LEFT;
        p.x = 0;
        p.y = 0;
        if (context != null) {
            p.packageName = context.getPackageName();
        }
        final boolean enableTransparentBackground = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
        if (enableTransparentBackground) {
            popupView.setFitsSystemWindows(false);
        }
        windowManager.addView(popupView, p);

    }
    
    public final void update(final int x, final int y, final int w, final int h,
            final boolean force) {
        if (!shown || contentView == null) {
            return;
        }
        // The params come from the view added by show. Only x, y and the recomputed flags are
        // written, so changes to the flag fields made since show take effect here.
        final WindowManager.LayoutParams p = (WindowManager.LayoutParams) popupView
                .getLayoutParams();
        final int finalWidth = width;
        final int finalHeight = height;
        if (p.x != x) {
            p.x = x;
        }
        if (p.y != y) {
            p.y = y;
        }
        int flags = buildFlags(p.flags);
        if (flags != p.flags) {
            p.flags = flags;
        }
        windowManager.updateViewLayout(popupView, p);
    }

    /**
     * 清除背景，传入的Drawable不被使用
     */
    public final void setBackgroundDrawable(final Drawable d) {
        background = null;
    }

    public final void setContentView2(final View view) {
        if (shown) {
            return;
        }
        contentView = view;
        if (context == null && contentView != null) {
            context = contentView.getContext();
        }
        if (windowManager == null && contentView != null) {
            // context is non-null here whenever the view is, because the step above took it from
            // the view.
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
    }

    public final boolean isShowing() {
        return shown;
    }

    public final void dismiss() {
        if (shown && popupView != null) {
            shown = false;
            anchorRef = null;
            try {
                // Removes the view synchronously, so it is detached from the window before the
                // cleanup below.
                windowManager.removeViewImmediate(popupView);
            } catch (Exception e) {
                // 我们也没有办法解决
                return;
            } finally {
                // The finally block runs even after the catch returns. It detaches the content
                // from the frame so a later show can give it a new parent, since a view may have
                // only one parent.
                if (popupView != contentView && popupView instanceof ViewGroup) {
                    ((ViewGroup) popupView).removeView(contentView);
                }
                popupView = null;
            }
        }
    }

    public final void setWidth(int width) {
        popupWidth = width;
    }
}
