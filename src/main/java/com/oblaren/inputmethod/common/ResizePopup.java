package com.oblaren.inputmethod.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.inputmethodservice.InputMethodService;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.oblaren.inputmethod.R;
import com.oblaren.inputmethod.theme.ThemeDrawables;

/**
 * Popup that lets the user resize a view by dragging its four edges.
 */
public final class ResizePopup extends FloatingPopup implements View.OnClickListener, View.OnTouchListener {

  //Constant
  static final int HANDLE_LEFT     = 0;
  static final int HANDLE_TOP      = 1;
  static final int HANDLE_RIGHT    = 2;
  static final int HANDLE_BOTTOM   = 3;
  /**
   * HANDLE_NONE lies outside 0..3, so it never indexes handles. The four side constants double as
   * indices into handles, handleEnabled and GuideLineView's side array.
   */
  static final int HANDLE_NONE     = 4;

  //The context of the popup.
  private Context         context;

  //The layout of the resize popup window.
  private   FrameLayout    container;
  private   View           anchorView;
  private   TextView       okButton;
  private   TextView       cancelButton;  
  private   ResizeListener listener;
  private   GuideLineView  guideView;
  private   RelativeLayout contentLayout; 

  //The handles on the edges of the popup content frame.
  protected ImageView[]    handles = new ImageView[4]; //four margins(left, top, right, bottom) 
  private   boolean[]      handleEnabled = {true, true, true, true};

  //The original, bounding, current and last notified rectangles.
  private Rect originRect = new Rect();
  private Rect minBounds = new Rect();
  private Rect maxBounds = new Rect();
  private Rect currentRect = new Rect();
  /**
   * Rect at the last listener notification. The deltas passed to onUpdate are measured from it.
   */
  private Rect lastRect = new Rect();

  /**
   * Zero means no limit: the drag clamps only apply maxWidth and maxHeight when they are greater
   * than 0.
   */
  private int maxWidth = 0;
  private int maxHeight = 0;

  /**
   * Zero means no limit, the same as for the max sizes.
   */
  private int minWidth = 0;
  private int minHeight = 0;

  //The height of system status bar.
  private int statusBarHeight = 0;

  //The handle that is currently shown as pressed.
  private ImageView pressedHandle;

  //Theme colors.
  protected int normalColor = 0;
  protected int pressedColor = 0;
  private   int guideColor = 0;

  //Whether the current rect is kept when the pop up window is dismissed.
  private boolean dismissFlag = false;

  //Save the down state of touch event x coordinates and y coordinates.
  private int downX = 0;
  /**
   * downX and downY are refreshed after every move, so each ACTION_MOVE delta is per event, not
   * measured from the first touch.
   */
  private int downY = 0;

  //Save the touch slop.
  private int touchSlop;

  //Save the touched handle.
  private int activeHandle = HANDLE_NONE;

  //Constructor
  public ResizePopup(){
    // Without a context, setParentView takes one from the anchor view. setContentView needs it, so
    // setParentView must run first.
    this(null);
  }

  /**
   * Creates a new instance of ResizePopup associated with the
   * specified context.
   * 
   */
  public ResizePopup(Context context){
    this.context = context;
  }

  /**
   * Sets the given handle as pressed or not.
   * @param side
   * @param pressed
   */
  private void setHandlePressed(int side, boolean pressed) {
    // The old pressed handle is always released first, so at most one handle shows pressed.
    // Passing HANDLE_NONE only releases it.
    ImageView handle;

    switch(side) {
    case HANDLE_LEFT:
    case HANDLE_TOP:
    case HANDLE_RIGHT:
    case HANDLE_BOTTOM:
      handle = handles[side];
      break;
    default:
      handle = null;
      break;
    }

    if(pressedHandle != null) {
      pressedHandle.setPressed(false);
    }

    if(handle != null) {
      pressedHandle = pressed ? handle : null;
      handle.setPressed(pressed);
    }
  }

  /**
   * reset the content's placement data to original placement data.
   */
  private void resetRect() {
    // Restores the rect recorded by setCurrentRect and reports the difference from the last
    // notified rect to the listener.
    currentRect.set(originRect);
    layoutViews();
    notifyBoundsChanged();
  }

  /**
   * Find the margin to be resized according to the touched position.
   * @param x
   * @param y
   * @return The touched handle margin.
   */
  private int findHandleAt(int x, int y) {
    // Each handle's global visible rect is grown by touchSlop on every side; a slop of 8 turns a
    // 10x40 handle into 26x56. Where grown rects overlap, the lowest index wins.
    Rect r = new Rect();
    for(int i = 0; i < 4; i++) {
      if(!handleEnabled[i] || !handles[i].getGlobalVisibleRect(r)) {
        continue;
      }
      r.inset(-touchSlop,-touchSlop);
      if(r.contains(x, y)) {
        return i;
      }
    }

    return HANDLE_NONE;
  }

  /**
   * Lays out the content and guide views at the current rect.
   */
  final void layoutViews() {

    // currentRect is in screen coordinates. Only the top is shifted by the container's screen y;
    // with top 900 and the container at y 50, topMargin becomes 850.
    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)contentLayout.getLayoutParams();

    int[] location = new int[2];
    container.getLocationOnScreen(location);
    lp.gravity = Gravity.LEFT| Gravity.TOP;

    lp.leftMargin = currentRect.left;
    lp.topMargin = currentRect.top - location[1];

    lp.width  = currentRect.width();
    lp.height = currentRect.height();

    contentLayout.setLayoutParams(lp);

    //guideview
    FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams)guideView.getLayoutParams();
    // Until the guide view has params, a fresh set is created. Its size and margins are
    // overwritten below anyway.
    if(lp2 == null) {
      lp2  = new FrameLayout.LayoutParams(contentLayout.getMeasuredWidth(), contentLayout.getMeasuredHeight());
    }
    Rect visRc = new Rect();
    anchorView.getWindowVisibleDisplayFrame(visRc);
    int[] local = new int[2];
    anchorView.getLocationInWindow(local);

    anchorView.getLocationOnScreen(local);
    int[] location2 = new int[2];
    container.getLocationOnScreen(location2);

    // The guide view gets the same frame as the content, so its dashed lines run along the
    // content's edges.
    lp2.leftMargin = currentRect.left;
    lp2.topMargin = currentRect.top - location2[1];
    lp2.width = currentRect.width();
    lp2.height = currentRect.height();
    lp2.gravity = Gravity.LEFT| Gravity.TOP;

    guideView.setLayoutParams(lp2);
    guideView.setCurrentRect(currentRect);
  }

  /**
   * Notify tha listener that the rect bounds have been changed.
   */
  private void notifyBoundsChanged() {
    // Deltas are per edge, relative to the last notified rect. For example, left 100 to 80 with
    // the right edge unchanged gives onUpdate(-20, 0, 0, 0). lastRect only advances when a
    // listener exists, so changes accumulate until one is set.
    if(listener != null) {
      Rect rc = new Rect();
      contentLayout.getWindowVisibleDisplayFrame(rc);
      int deltaX = currentRect.left - lastRect.left;
      int deltaY = currentRect.top - lastRect.top;
      int deltaX2 = currentRect.right - lastRect.right;
      int deltaY2 = currentRect.bottom - lastRect.bottom;
      listener.onUpdate(deltaX, deltaY, deltaX2, deltaY2); 
      lastRect.set(currentRect);
    } 
  }

  /**
   * Dismisses the popup without resetting the rect.
   */
  public final void hidePopup() {
    // Goes straight to the base dismissal, so the rect is never reset here, whatever dismissFlag
    // says.
    super.dismissPopupWindow();
  }

  /**
   * Sets the max size of the popup.
   * @param maxWidth
   * @param maxHeight
   */
  public final void setMaxSize(int maxWidth, int maxHeight) {
    this.maxWidth = maxWidth;
    this.maxHeight = maxHeight;

    if(guideView != null) {
      guideView.setMaxSize(maxWidth, maxHeight);
    }
  }

  /**
   * @param minBounds
   * 
   */
  public final void setMinBounds(Rect minBounds) {
    // Rect.set copies, so later changes to the caller's rect have no effect.
    this.minBounds.set(minBounds);

    if(guideView != null) {
      guideView.setInnerBounds(minBounds);
    }
  }

  /**
   * Sets the listener for the popup.
   * @param listener
   */
  public final void setListener(ResizeListener listener) {
    this.listener = listener;
  }

  /**
   * 
   * Marks the current rect to be kept when the popup is dismissed.<br>
   * 
   * @param keepShowing
   *        ignored.
   */
  public final void setKeepShowing(boolean keepShowing) {
    // The flag is set whatever the argument is. Only the cancel button clears it again.
    dismissFlag = true;
  }

  /**
   * Sets the visibility of the resize handles.
   * @param left  Whether the left margin corresponding resize handle is visible.
   * @param top   Ignored; the top margin corresponding resize handle is always visible.
   * @param right Whether the right margin corresponding resize handle is visible.
   * @param bottom Whether the bottom margin corresponding resize handle is visible.
   */
  public final void setHandleVisibility(boolean left, boolean top, boolean right, boolean bottom) {
    handleEnabled[HANDLE_LEFT] = left;
    handleEnabled[HANDLE_TOP] = true;
    handleEnabled[HANDLE_RIGHT] = right;
    handleEnabled[HANDLE_BOTTOM] = bottom;

    handles[HANDLE_LEFT].setVisibility(left ? View.VISIBLE : View.GONE);
    handles[HANDLE_TOP].setVisibility(View.VISIBLE);
    handles[HANDLE_RIGHT].setVisibility(right ? View.VISIBLE : View.GONE);
    handles[HANDLE_BOTTOM].setVisibility(bottom ? View.VISIBLE : View.GONE);

    // handles and guideView are used without null checks, so setContentView must have run before
    // this.
    guideView.setSideEnabled(left, true, right, bottom);
  }

  /**
   * Sets the min size of the pop up.
   * @param minWidth  minimum width
   * @param minHeight minmum height
   */
  public final void setMinSize(int minWidth, int minHeight) {
    this.minWidth = minWidth;
    this.minHeight = minHeight;

    if(guideView != null) {
      guideView.setMinSize(minWidth, minHeight);
    }
  }

  /**
   * 
   * @param maxBounds the outer Bounds of the resizable popup.
   */
  public final void setMaxBounds(Rect maxBounds) {
    this.maxBounds.set(maxBounds);

    if(guideView != null) {
      guideView.setOuterBounds(this.maxBounds);
    }
  }

  /**
   * Sets a rectangle for the original placement of the popup and move the 
   * content contained in the popup to the corresponding position.
   * @param rect rectangle for original placement.
   */
  public final void setCurrentRect(Rect rect) {
    currentRect.set(rect);
    // The given rect becomes both the reset target and the delta baseline, so this change itself
    // is never reported.
    originRect.set(currentRect);
    lastRect.set(currentRect);

    if(guideView != null) {
      guideView.setCurrentRect(rect);
    }
  }

  /*
   * (non-Javadoc)
   * @see com.oblaren.inputmethod.common.FloatingPopup#dismissPopupWindow()
   */
  @Override
  public final void dismissPopupWindow() {
    // Unless the change was confirmed, the rect is restored and the listener told before the
    // window goes away.
    if(!dismissFlag) {
      resetRect();
    }

    super.dismissPopupWindow();
  }

  /*
   * (non-Javadoc)
   * @see android.view.View.OnClickListener#onClick(android.view.View)
   */
  @Override
  public final void onClick(View v) {

    switch(v.getId()) {
    case R.id.okBuuton:
      dismissFlag = true;
      dismissPopupWindow();
      break;
    case R.id.cancelButton:
      dismissFlag = false;
      dismissPopupWindow();
      break;
    default:
      break;
    }
  }

  /*
   * (non-Javadoc)
   * @see com.oblaren.inputmethod.common.FloatingPopup#onKeyDown(int)
   */
  @Override
  public final void onKeyDown(int keyCode) {
    super.onKeyDown(keyCode);

    // Back restores the original rect after the base class has handled the key.
    if(keyCode == KeyEvent.KEYCODE_BACK) {
      resetRect();
    }
  }

  /*
   * (non-Javadoc)
   * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
   */
  @Override
  public final boolean onTouch(View v, MotionEvent event) {
    // An event with more than one pointer dismisses the popup; dismissFlag then decides whether
    // the rect resets.
    int eventCount = event.getPointerCount();

    if(eventCount == 1) {
      int action = event.getAction();
      int newY = (int)event.getRawY();
      int newX = (int)event.getRawX();

      switch(action) {

      case MotionEvent.ACTION_DOWN:
      {
        downY = newY;
        downX = newX;
        // statusBarHeight is taken off the raw y for this lookup, but the release lookup below
        // uses raw y unchanged.
        activeHandle = findHandleAt(newX, newY - statusBarHeight); 
        if(activeHandle != HANDLE_NONE) {
          guideView.setShowInvalid(false);
        }

        setHandlePressed(activeHandle, true);
        // Baseline for the deltas reported when this drag ends.
        lastRect.set(currentRect);
      }
      break;

      case MotionEvent.ACTION_MOVE:
        if(activeHandle != HANDLE_NONE) {
          int deltaX = newX - downX;
          int deltaY = newY - downY;

          switch(activeHandle) {
          case HANDLE_LEFT:
            {
              // Bounds are clamped first and the size limits last, so the size limit wins. With
              // right 500 and maxWidth 300, dragging left to 150 gives width 350, and left becomes
              // 200.
              currentRect.left = currentRect.left + deltaX;

              if(!minBounds .isEmpty()) {
                currentRect.left = Math.max(currentRect.left, minBounds.left);
              }

              if(!maxBounds.isEmpty()) {
                currentRect.left = Math.min(currentRect.left, maxBounds .left);
              }

              if(maxWidth > 0 && currentRect.width() > maxWidth) {
                currentRect.left = currentRect.right - maxWidth;
              } else  if(minWidth > 0 && currentRect.width() < minWidth) {
                currentRect.left = currentRect.right - minWidth;
              }
            }
            break;

          case HANDLE_RIGHT:
            {
              currentRect.right = currentRect.right + deltaX;

              if(!maxBounds.isEmpty()) {
                currentRect.right = Math.max(currentRect.right, maxBounds.right);
              }

              if(!minBounds.isEmpty()) {
                currentRect.right = Math.min(currentRect.right, minBounds.right);
              }

              if(maxWidth > 0 && currentRect.width() > maxWidth) {
                currentRect.right = currentRect.left + maxWidth;
              } else if(minWidth > 0 && currentRect.width() < minWidth) {
                currentRect.right = currentRect.left + minWidth;
              }
            }
            break;

          case HANDLE_TOP:
            {
              // The top edge follows the same order as the left edge: bounds first, then the
              // height limits.
              currentRect.top = currentRect.top + deltaY;

              if(!minBounds.isEmpty()) {
                currentRect.top = Math.max(currentRect.top, minBounds.top);
              }

              if(!maxBounds.isEmpty()) {
                currentRect.top = Math.min(currentRect.top, maxBounds.top);
              }

              if(maxHeight > 0 && currentRect.height() > maxHeight) {
                currentRect.top = currentRect.bottom - maxHeight;
              } else if(minHeight > 0 && currentRect.height() < minHeight) {
                currentRect.top = currentRect.bottom - minHeight;
              }
            }
            break;

          case HANDLE_BOTTOM:
            {
              currentRect.bottom = currentRect.bottom + deltaY;

              if(!maxBounds.isEmpty()) {
                currentRect.bottom = Math.max(currentRect.bottom, maxBounds.bottom);
              }

              if(!minBounds.isEmpty()){
                currentRect.bottom = Math.min(currentRect.bottom, minBounds.bottom);
              }

              if(maxHeight > 0 && currentRect.height() > maxHeight) {
                currentRect.bottom = currentRect.top + maxHeight;
              } else if(minHeight > 0 && currentRect.height() < minHeight) {
                currentRect.bottom = currentRect.top + minHeight;
              }
            }
            break;

          default:
            break;
          }

          layoutViews();
        } else if(contentLayout != v){
          dismissFlag = true;
          dismissPopupWindow();
          return(false);
        }

        // Reset after every move so the next delta is incremental.
        downY = newY;
        downX = newX;
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        // Restores the plain colouring and redraws once the finger lifts.
        guideView.setShowInvalid(true);
        guideView.invalidate();

        // Only a drag that began on a handle reports changes.
        if(activeHandle != HANDLE_NONE) {
          notifyBoundsChanged();
        }
        activeHandle = findHandleAt(newX, newY);
        setHandlePressed(activeHandle, false);

        break;

      default:
        break;
      }

    } else {
      dismissPopupWindow();
    }

    return true;
  }

  /*
   * (non-Javadoc)
   * @see com.oblaren.inputmethod.common.FloatingPopup#run()
   */
  @Override
  public final void run() {
    super.run();

    layoutViews();
    Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
    p.setStyle(Paint.Style.STROKE);

    p.setStrokeWidth(5);
    float[] keys = new float[2];
    keys[0] = 10;
    keys[1] = 5;
    DashPathEffect effect = new DashPathEffect(keys, 1);

    p.setPathEffect(effect);
    p.setColor(Color.RED);

    Canvas canvas = new Canvas();

    canvas.drawLine(0, 1090, 100, 1090, p);
    contentLayout.draw(canvas);
  }

  /*
   * (non-Javadoc)
   * @see com.oblaren.inputmethod.common.FloatingPopup#setContentView(android.view.View)
   */
  @Override
  public final void setContentView(View v) {
    LayoutInflater i = LayoutInflater.from(context);

    container = (FrameLayout) i.inflate(R.layout.resize_popup, null);
    // Both the container and the content frame send touches here; onTouch compares v against
    // contentLayout.
    container.setOnTouchListener(this);

    contentLayout = (RelativeLayout) container.findViewById(R.id.contentlayout);
    contentLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    contentLayout.setOnTouchListener(this);

    okButton = (TextView) container.findViewById(R.id.okBuuton);

    cancelButton = (TextView) container.findViewById(R.id.cancelButton);
    okButton.setOnClickListener(this);
    cancelButton.setOnClickListener(this);

    handles[HANDLE_LEFT] = (ImageView) container.findViewById(R.id.leftSide);
    handles[HANDLE_RIGHT] = (ImageView) container.findViewById(R.id.rightSide);
    handles[HANDLE_TOP] = (ImageView) container.findViewById(R.id.topSide);
    handles[HANDLE_BOTTOM] = (ImageView) container.findViewById(R.id.bottomSide);

    guideView = new GuideLineView(this, context);
    guideView.setSideEnabled(true, true, true, true);
    guideView.setCurrentRect(currentRect);
    guideView.setOuterBounds(maxBounds);
    guideView.setInnerBounds(minBounds);
    container.addView(guideView);

    // This dimension also sets how far each handle's hit area is grown in findHandleAt.
    touchSlop = (int) context.getResources().getDimension(R.dimen.dismiss_slop);
    // updateTheme colours the handles, so the handles must be looked up before this call.
    updateTheme();
    super.setContentView(container);
  }

  /*
   * (non-Javadoc)
   * @see com.oblaren.inputmethod.common.FloatingPopup#setParentView(android.view.View)
   */
  @Override
  public final void setParentView(View view) {
    if(context == null) {
      context = view.getContext();
    }

    if (context instanceof Activity) {
      mParentView = ((Activity)context).getWindow().getDecorView();
    } else if(context instanceof InputMethodService) {
      mParentView = ((InputMethodService)context).getWindow().getWindow().getDecorView();
    }

    anchorView = view;
    // minBounds and maxBounds start as the anchor's local visible rect, while originRect is its
    // global one.
    anchorView.getLocalVisibleRect(minBounds);
    anchorView.getLocalVisibleRect(maxBounds);
    anchorView.getGlobalVisibleRect(originRect);
    setCurrentRect(originRect);
  }

  /*
   * (non-Javadoc)
   * @see com.oblaren.inputmethod.common.FloatingPopup#setShowPoint()
   */
  @Override
  protected final void setShowPoint() {
    Rect rect = new Rect();
    mParentView.getWindowVisibleDisplayFrame(rect);

    WindowManager wm = ((WindowManager)(mParentView.getContext().getSystemService(Context.WINDOW_SERVICE)));
    mShowWidth = wm.getDefaultDisplay().getWidth();
    mShowHeight = wm.getDefaultDisplay().getHeight();

    //Add the status bar's height.
    mShowHeight += rect.top; 
    // The visible frame's top is taken as the status bar height and added to the display height;
    // 1920 plus 75 gives 1995.
    statusBarHeight = rect.top;
  }

  /* 
   * (non-Javadoc)
   * @see com.oblaren.inputmethod.common.FloatingPopup#updateTheme()
   */
  @Override
  public final void updateTheme() {
    super.updateTheme();

    ThemeDrawables drawables = ThemeDrawables.getInstance(context);

    normalColor = drawables.getColor(R.color.theme_edit_normal);
    pressedColor = drawables.getColor(R.color.theme_edit_pressed);
    guideColor  = drawables.getColor(R.color.theme_edit_guide);

    // These colours last only until GuideLineView.onDraw repaints each enabled side's handle.
    handles[HANDLE_LEFT].setBackgroundColor(guideColor);
    handles[HANDLE_RIGHT].setBackgroundColor(guideColor);
    handles[HANDLE_TOP].setBackgroundColor(guideColor);
    handles[HANDLE_BOTTOM].setBackgroundColor(guideColor);
  }
}
