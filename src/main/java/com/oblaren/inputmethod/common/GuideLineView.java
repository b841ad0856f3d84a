package com.oblaren.inputmethod.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import com.oblaren.inputmethod.R;

/**
 * Draws a dashed line along each enabled side of the content frame and tints the matching handle.
 * It reads its owner's colours and handles, so the owner's setContentView must have assigned them.
 */
final class GuideLineView extends View {

  //The flag of sides' visibility.
  private boolean[]       sideEnabled = new boolean[4];

  //The dash line's min bounds.
  private Rect            minBounds = new Rect();

  //The dash line's max bounds.
  private Rect            maxBounds = new Rect();

  //The dash line's max width.
  private int maxWidth = 0;

  //The dash line's max height.
  private int maxHeight = 0;

  //The dash line's min width.
  private int minWidth = 0;

  //The dash line's min height.
  private int minHeight = 0;

  //The drawline paint.
  private Paint paint;

  //The flag of whether to display the invalid settings.
  private boolean showInvalid = true;

  //The popup that owns this view.
  private ResizePopup owner;

  //The current view range.
  private Rect    currentRect = new Rect();

  //The cache for view's range relative to its parent.
  private Rect    localRect = new Rect();

  public GuideLineView(ResizePopup owner, Context context) {
    super(context);
    this.owner = owner;
  }

  public final void setMaxSize(int maxWidth, int maxHeight){
    this.maxWidth = maxWidth;
    this.maxHeight = maxHeight;
  }

  public final void setInnerBounds(Rect rc) {
    minBounds.set(rc);
  }

  public final void setShowInvalid(boolean flag) {
    showInvalid = flag;
  }

  /**
   * Sets whether the four margins is need to be resized.
   * @param left 
   * @param top
   * @param right
   * @param bottom
   */
  public final void setSideEnabled(boolean left, boolean top, boolean right, boolean bottom) {
    sideEnabled[ResizePopup.HANDLE_LEFT  ] = left;
    sideEnabled[ResizePopup.HANDLE_TOP    ] = top;
    sideEnabled[ResizePopup.HANDLE_RIGHT ] = right;
    sideEnabled[ResizePopup.HANDLE_BOTTOM   ] = bottom;

    // paint is created only here, so onDraw depends on setSideEnabled having run first.
    // ResizePopup.setContentView calls it right after construction.
    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(mContext.getResources().getDimension(R.dimen.line_stroke_width));
    // Dash pattern: solid length, then gap length, with phase 1.
    DashPathEffect effect2 = new DashPathEffect(
        new float[]{mContext.getResources().getDimension(R.dimen.line_solid_width), mContext.getResources().getDimension(R.dimen.line_intval_width)}, 1);
    paint.setPathEffect(effect2);
  }

  public final void setMinSize(int minWidth, int minHeight) {
    this.minWidth = minWidth;
    this.minHeight = minHeight;
  }

  /**
   * Sets the given Rect as the max bounds.
   * @param rc rect which represents bounds
   */
  public final void setOuterBounds(Rect rc){
    maxBounds.set(rc);
  }

  /**
   * Sets the current view placement.
   * @param r
   */
  public final void setCurrentRect(Rect r) {
    currentRect.set(r);
  }

  /*
   * (non-Javadoc)
   * @see android.view.View#onDraw(android.graphics.Canvas)
   */
  @Override
  protected final void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    int startx;
    int starty;
    int endx;
    int endy;
    boolean validSize = false;

    // Lines follow this view's own visible rect. currentRect only decides whether a side counts as
    // valid.
    this.getLocalVisibleRect(localRect);

    for(int i = 0; i < 4; i++) {
      if(!sideEnabled[i]) {
        continue;
      }

      // Reset for each side so one side's result never carries into the next.
      validSize = false;

      switch(i) {
      case ResizePopup.HANDLE_LEFT:
        {
          startx = localRect.left;
          starty = localRect.top;
          endx = localRect.left;
          endy = localRect.bottom;

          // A side is valid when its edge lies strictly between both non-empty bounds, or else
          // when the width is strictly between the limits. With maxWidth 0 the width test never
          // passes.
          if(!minBounds.isEmpty() && currentRect.left > minBounds.left 
              && !maxBounds.isEmpty() && currentRect.left < maxBounds.left) {

            validSize = true;
          } else {
            if(currentRect.width() > minWidth && currentRect.width() < maxWidth) {
              validSize = true;
            }
          }
        }
        break;

      case ResizePopup.HANDLE_TOP:
        {
          startx = localRect.left;
          starty = localRect.top;
          endx = localRect.right;
          endy = localRect.top;

          if(!minBounds.isEmpty() && currentRect.top > minBounds.top 
              && !maxBounds.isEmpty() && currentRect.top < maxBounds.top) {
            validSize = true; 
          } else {
            if(currentRect.height() > minHeight && currentRect.height() < maxHeight) {
              validSize = true;
            }
          }
        }
        break;

      case ResizePopup.HANDLE_RIGHT:
        {
          startx = localRect.right; 
          starty = localRect.top; 
          endx = localRect.right; 
          endy = localRect.bottom; 

          if(!minBounds.isEmpty() && currentRect.right < minBounds.right 
              && !maxBounds.isEmpty() && currentRect.right > maxBounds.right) {
            validSize = true;
          } else {
            if(currentRect.width() > minWidth && currentRect.width() < maxWidth) {
              validSize = true;
            }
          }
        }
        break;

      case ResizePopup.HANDLE_BOTTOM:
        {
          startx = localRect.left; 
          starty = localRect.bottom; 
          endx = localRect.right; 
          endy = localRect.bottom; 

          if(!minBounds.isEmpty() && currentRect.bottom < minBounds.bottom 
              && !maxBounds.isEmpty() && currentRect.bottom > maxBounds.bottom) {
            validSize = true;
          } else {
            if(currentRect.height() > minHeight && currentRect.height() < maxHeight) {
              validSize = true;
            }
          }
        }
        break;

      default:
        continue;
      }

      // While a drag hides the invalid state, an invalid side shows normalColor; every other side
      // shows pressedColor.
      int color = owner.pressedColor;
      if(!showInvalid && !validSize) {
        color = owner.normalColor;
      }
      paint.setColor(color);
      // Overwrites the theme colour that updateTheme gave this handle.
      if(owner.handles[i] != null) {
        owner.handles[i].setBackgroundColor(color);
      }
      canvas.drawLine(startx, starty, endx, endy,  paint);
    }
  }

  /*
   * (non-Javadoc)
   * @see android.view.View#onLayout(boolean, int, int, int, int)
   */
  @Override
  protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
    // layoutViews only runs when the frame actually changed. It sets new params on this view, and
    // an unchanged layout does not trigger it again.
    if(changed) {
      owner.layoutViews();
    }
    super.onLayout(changed, left, top, right, bottom);
  }
}
