/*
 * A floating window that takes neither focus nor touches and shows the composing text view and a
 * state icon just above the input method's toolbar. refreshIcons reads the theme values that
 * updateLayout depends on (padding, icon scale, icons, toolbar background rect); until it has run,
 * backgroundHeight and padding stay 0. run places the popup. It needs a toolbar from setToolbar
 * that is attached to a window, and then shows or moves the popup so its bottom edge meets the
 * toolbar's top. showComposing, hideComposing and updateIconState switch the composing view and
 * the icon's enabled state as the text changes. run and dismissPopup both lock on the popup
 * itself.
 */
package com.oblaren.inputmethod;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.oblaren.inputmethod.candidate.ToolbarView;
import com.oblaren.inputmethod.composing.ComposingView;
import com.oblaren.inputmethod.xueu.XueuLayoutMetrics;
import com.oblaren.inputmethod.xueu.XueuSettings;

final class ComposingPopup extends PopupWindow implements Runnable {

    /**
     * Inflated root used as the content view; the composing view, background strip and icon are
     * all looked up inside it.
     */
    private FrameLayout container;

    private View backgroundView;

    /**
     * Starts as GONE; showComposing and hideComposing switch its visibility.
     */
    protected ComposingView composingView;

    private ImageView iconView;

    /**
     * Anchor used for placement; run does nothing while this is null or not attached to a window.
     */
    private ToolbarView toolbar;

    private GBImeMainView mainView;

    private Drawable toolbarBackground;

    private Drawable composingIcon;

    private Drawable composingIconActive;

    /**
     * Height from the composing_height dimension; it is the lowest height the popup can have and
     * the base that the theme scale multiplies to get the icon height.
     */
    private int baseSize;

    /**
     * Set by updateLayout; it is 0 when the computed value is not positive or the screen is in
     * landscape.
     */
    private int toolbarHeight;

    private int iconSize;

    /**
     * Top offset of the toolbar background, read from a dimension in refreshIcons and passed to
     * computeKeyWidth together with backgroundHeight.
     */
    private int padding;

    private int backgroundHeight;

    /**
     * Last position passed to showAtLocation or update; run compares against it to skip calls when
     * nothing has moved.
     */
    private int anchorY;

    private int anchorX;

    public ComposingPopup(GBImeMainView service, Context context) {
        super(context);
        this.mainView = service;
        // Inflating with a null parent drops the root's layout parameters, so the popup's size is
        // set explicitly in run instead.
        this.container = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.gbime_extra_popupwindow_contentview, null);

        this.setContentView(container);
        this.setFocusable(false);
        this.setOutsideTouchable(false);
        // Because the popup cannot take focus or touches, both pass to the window beneath it.
        this.setTouchable(false);

        composingView = (ComposingView) container.findViewById(R.id.xueu_composing_view_id);
        composingView.setVisibility(View.GONE);

        backgroundView = container.findViewById(R.id.gbime_extra_popuwindow_background);
        iconView = (ImageView) container.findViewById(R.id.gbime_extra_popuwindow_image);

        this.setBackgroundDrawable(new ColorDrawable(Color.argb(0, 255, 255, 255)));
        // INPUT_METHOD_NOT_NEEDED tells PopupWindow that the popup does not interact with the
        // input method window, so it may sit over it.
        this.setInputMethodMode(INPUT_METHOD_NOT_NEEDED);
        baseSize = (int) context.getResources().getDimension(R.dimen.composing_height);
    }

    // Sizes the background strip to the toolbar and clips the themed toolbar background for it.
    private void updateLayout() {
        final XueuSettings settings = XueuSettings.getInstance(((GBImeMainView) mainView).getContext());
        final String mode = settings.getMode();
        final XueuLayoutMetrics layout = settings.getLayoutMetrics();
        final boolean halfScreen = layout.loadHalfScreen();
        final int width = layout.getAvailableWidth(mode, halfScreen);
        // Uses the backgroundHeight and padding stored by the most recent refreshIcons call.
        toolbarHeight = layout.computeKeyWidth(backgroundHeight, padding);
        if (toolbarHeight <= 0) {
            toolbarHeight = 0;
        } else {
            // In landscape the strip shrinks to 0 height, which also skips the clipped background
            // further down.
            if (((GBImeMainView) mainView).getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                toolbarHeight = 0;
            }

            final RelativeLayout.LayoutParams mask = (RelativeLayout.LayoutParams) backgroundView.getLayoutParams();
            if (mask != null) {
                // Layout params are reassigned only when the height or width has changed, so
                // repeated calls from run do not force a relayout.
                if (mask.height != toolbarHeight || mask.width != width) {
                    mask.height = toolbarHeight;
                    mask.width = width;
                    backgroundView.setLayoutParams(mask);
                }
            }

            final Drawable d = mainView.mThemeResSwitch.getEnhancedDrawableByName("gbime_toolbar_bg");
            // A nine-patch is not clipped. Any other drawable is clipped using the full width and
            // a height of candidate bar plus strip, then width by strip height; for example, width
            // 720, candidate bar 80 and strip 30 pass 720 by 110 and 720 by 30.
            if (!(d instanceof NinePatchDrawable) && toolbarHeight > 0) {
                final int candidateBarHeight = layout.getCandidateBarHeight(mode, halfScreen);
                toolbarBackground = mainView.mThemeResSwitch.getClipDrawable2("gbime_toolbar_bg", "gbime_toolbar_BG", 0, 0, width, candidateBarHeight + toolbarHeight, 0, 0, width, toolbarHeight, 0, 0);

                backgroundView.setBackgroundDrawable(toolbarBackground);
            }
        }
    }

    protected final void showComposing() {
        if (composingView != null) {
            composingView.setVisibility(View.VISIBLE);
            // update runs before invalidate, so the redraw uses whatever update has just set.
            composingView.update();
            composingView.invalidate();
        }
    }

    public final void setToolbar(ToolbarView toolbar_) {
        this.toolbar = toolbar_;
    }

    protected final void hideComposing() {
        if (composingView != null) {
            composingView.setVisibility(View.GONE);
        }
    }

    protected final void refreshIcons(){
        toolbarHeight = 0;
        padding = (int) ((GBImeMainView) mainView).getContext().getResources().getDimension(R.dimen.gbime_toolbar_bg_top);

        float iconSizeM = mainView.mThemeResSwitch.getFloat("gbime_composing_icon_scale", 1.0f);

        composingIcon = null;
        composingIcon = mainView.mThemeResSwitch.getEnhancedDrawableByName("gbime_composing_extra_image");

        composingIconActive = null;
        composingIconActive = mainView.mThemeResSwitch.getEnhancedDrawableByName("gbime_composing_extra_iamge_hascompsing");

        Rect bgRect = mainView.mThemeResSwitch.getRect("gbime_toolbar_bg");
        // Only the rect's height is kept; updateLayout turns it and padding into the strip height.
        backgroundHeight = bgRect.height();

        // The background is cleared first, so when updateLayout sets no clipped drawable
        // (nine-patch, landscape or zero height), the previous theme's background does not remain.
        backgroundView.setBackgroundDrawable(null);
        updateLayout();
        if (composingIcon != null) {
            // The icon keeps its aspect ratio at the scaled height; for example, baseSize 40 and
            // scale 1.5 give iconSize 60, and a 30x20 icon then scales by 3 to a width of 90.
            iconSize = (int) (baseSize * iconSizeM);
            float w = composingIcon.getIntrinsicWidth();
            float h = composingIcon.getIntrinsicHeight();
            float scale = iconSize / h;
            int width = (int) (w * scale);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
            if (params != null) {
                params.width = width;
                params.height = iconSize;
                iconView.setLayoutParams(params);
            }
            // Both icons go into one selector keyed on the enabled state; the icon starts disabled
            // and updateIconState enables it once there is composing text.
            iconView.setBackgroundDrawable(mainView.mThemeResSwitch.createEnabledSelector(composingIcon, composingIconActive));
            iconView.setEnabled(false);
        } else {
            // With no background, updateIconState leaves the icon alone.
            iconView.setBackgroundDrawable(null);
        }
    }

    protected final void updateIconState() {
        if (composingView != null && iconView != null) {
            // A null background means refreshIcons found no themed icon, so there is no state to
            // switch.
            if (iconView.getBackground() != null) {
                String composingText = composingView.getComposingText();
                // Text that is null or only whitespace counts as empty; setEnabled is called only
                // when the state actually changes.
                if (composingText == null || composingText.trim().length() == 0) {
                    if (iconView.isEnabled()) {
                        iconView.setEnabled(false);
                    }
                } else {
                    if (!iconView.isEnabled()) {
                        iconView.setEnabled(true);
                    }
                }
            }
        }
    }

    public final void dismissPopup() {
        // Locks on the popup, as run does, so a dismissal cannot interleave with a show or update.
        synchronized (this) {
            if (this.isShowing()) {
                this.dismiss();
            }
        }
    }

    // Keeps the popup placed just above the toolbar.
    @Override
    public final void run() {
        if (toolbar != null) {
            // A null window token means the toolbar is not attached yet, and showAtLocation needs
            // an attached anchor, so placement waits for a later call.
            if (toolbar.getWindowToken() != null) {
                synchronized (this) {
                    updateLayout();
                    XueuSettings settings = XueuSettings.getInstance(((GBImeMainView) mainView).getContext());
                    XueuLayoutMetrics layout = settings.getLayoutMetrics();
                    String mode = settings.getMode();
                    final boolean halfScreen = layout.loadHalfScreen();
                    final int width = layout.getAvailableWidth(mode, halfScreen);
                    // Takes the largest of the three sizes; for example, baseSize 40, strip 0 in
                    // landscape and icon 60 give 60.
                    final int height = Math.max(baseSize, Math.max(toolbarHeight, iconSize));
                    final int[] xy = new int[2];
                    toolbar.getLocationInWindow(xy);
                    // Subtracting the height puts the popup's bottom edge at the toolbar's top;
                    // for example, a toolbar at y 900 with height 60 places the popup at y 840.
                    int y = xy[1] - height;
                    int x = xy[0];
                    // The first show sets the size and then anchors at window coordinates from the
                    // top-left; later calls only update when the position or size has changed.
                    if (!this.isShowing()) {
                        this.setWidth(width);
                        this.setHeight(height);
                        this.showAtLocation(toolbar, Gravity.TOP | Gravity.LEFT, x, y);
                        anchorX = x;
                        anchorY = y;
                    } else {
                        if (anchorX != x || anchorY != y || this.getWidth() != width || this.getHeight() != height) {
                            anchorX = x;
                            anchorY = y;
                            this.update(anchorX, anchorY, width, height);
                        }
                    }
                }
            }
        }
    }
}
