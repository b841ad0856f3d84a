/*
 * Provides a half-screen handwriting area. It is active only when the layout metrics report that
 * half-screen mode was saved. When active, it draws a dashed rounded frame around the whole view
 * and an edge drawable in the top-right corner. Touches in that corner are swallowed, and a tap
 * that starts and ends there asks the touch handler to hide. Other down, move and up events go to
 * the handler before the default View handling. When inactive, every event goes straight to
 * View.onTouchEvent.
 */
package com.oblaren.inputmethod.inputmode.handwrite;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.oblaren.inputmethod.R;
import com.oblaren.inputmethod.xueu.XueuLayoutMetrics;
import com.oblaren.inputmethod.xueu.XueuSettings;

public class HalfscreenHwView extends View implements PopupWindow.OnDismissListener {

	private Context context;
	private XueuLayoutMetrics layoutMetrics;
	private HandwriteTouchHandler touchHandler;
	/**
	 * Its bounds are set on every onDraw to its intrinsic size in the top-right corner, and the
	 * touch hit tests reuse those bounds.
	 */
	private Drawable edgeDrawable;

	/**
	 * Recorded on ACTION_DOWN so that ACTION_UP can check where the gesture started.
	 */
	private int downX;
	private int downY;

	/**
	 * Read once in the constructor, so a later change to the saved half-screen setting does not
	 * affect an existing view.
	 */
	private boolean enabled;
	/**
	 * Valid only during onDraw; setHwAreaFrame draws on it, so that method needs a prior onDraw.
	 */
	private Canvas canvas;

	public HalfscreenHwView(Context context, AttributeSet attrs) {

		super(context, attrs);

		this.context = context;
		edgeDrawable = getResources().getDrawable(R.drawable.btn_keyboard_key_fulltrans_hwkb_down_copy);

		layoutMetrics = XueuSettings.getInstance(this.context).getLayoutMetrics();
		enabled = layoutMetrics.isHalfScreenSaved();

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		this.canvas = canvas;
		// For a 720 px wide view and an 80 px wide drawable, the bounds span x 640 to 720.
		int right = edgeDrawable.getIntrinsicWidth();
		int width = getWidth() - right;

		edgeDrawable.setBounds(width, 0, getWidth(), edgeDrawable.getIntrinsicHeight());

		int orientation = context.getResources().getConfiguration().orientation;

		if (enabled) {
			// The frame is drawn first so that the edge drawable sits on top of it.
			setHwAreaFrame();
			edgeDrawable.draw(canvas);
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		boolean eventDispatched = true;

		if (enabled) {
			int x = (int) (event.getX());
			int y = (int) (event.getY());
			int action = event.getAction();

			Rect bounds = new Rect();
			// Until the first onDraw the bounds are empty, so no point counts as inside and every
			// touch reaches the handler.
			edgeDrawable.copyBounds(bounds);
			boolean inWin = false;
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				downX = x;
				downY = y;
				inWin = bounds.contains(x, y);

				// A down in the corner returns true without informing the handler or the
				// superclass.
				if (inWin) {
					return eventDispatched;
				}
				if (touchHandler != null) {
					touchHandler.onTouchDown(event);
				}
				break;

			case MotionEvent.ACTION_MOVE:
				inWin = bounds.contains(x, y);
				// Move points inside the corner are dropped, but the stroke continues once the
				// finger leaves it.
				if (inWin) {
					return eventDispatched;
				}
				if (touchHandler != null) {
					touchHandler.onTouchMove(event);
				}
				break;

			case MotionEvent.ACTION_UP:
				boolean tempBool1 = bounds.contains(x, y);
				boolean tempBool2 = bounds.contains(downX, downY);
				// Hide requires both ends in the corner; a down inside and up outside sends
				// onTouchUp to the handler, although it never received the down.
				if (tempBool1 && tempBool2) {

					if (touchHandler != null) {
						touchHandler.hide();
					}

					return eventDispatched;
				}
				if (touchHandler != null) {
					touchHandler.onTouchUp(event);
				}
				break;

			default:
				break;
			}

		}

		// Handled events still go to View.onTouchEvent, and its result becomes the return value.
		eventDispatched = super.onTouchEvent(event);
		return eventDispatched;

	}

	public void setHwAreaFrame() {

		// All four corners use a 15 px radius; the dash pattern is 16 on and 8 off with phase 1,
		// stroked 4 px wide around the full view.
		float outerRadii[] = new float[] { 15, 15, 15, 15, 15, 15, 15, 15 };
		RoundRectShape rndrShape = new RoundRectShape(outerRadii, null, null);
		ShapeDrawable graphicalShape = new ShapeDrawable(rndrShape);
		graphicalShape.getPaint().setColor(Color.GRAY);
		graphicalShape.getPaint().setStyle(Paint.Style.STROKE);
		DashPathEffect effect = new DashPathEffect(new float[] { 16, 8 }, 1);

		graphicalShape.getPaint().setPathEffect(effect);
		graphicalShape.getPaint().setStrokeWidth(4);

		graphicalShape.setBounds(0, 0, getWidth(), getHeight());
		graphicalShape.draw(canvas);

	}

	@Override
	public void onDismiss() {

	}

	public void setOnTouchEventListener(HandwriteTouchHandler listener) {
		touchHandler = listener;
	}

}
