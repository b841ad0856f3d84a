/*
 * Shows handwriting in a surface view placed in a floating popup, and the view itself draws
 * nothing. Touch routing mostly follows the parent class, but with this class's own hold handler
 * and gesture detector. Each event also goes as a copy to the surface view. Drawn events always
 * return true, and ACTION_UP clears firstStroke, so later strokes skip the candidate check and the
 * gesture detector. initPaintView sizes the popup and shows it at the bottom-left, and onDismiss
 * tears down the surface and the popup.
 */
package com.oblaren.inputmethod.inputmode.handwrite;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.PopupWindow;

import com.oblaren.gfw.candybar.external.FloatPopup;
import com.oblaren.gfw.candybar.external.GBHWSurfaceView;

public final class FullscreenHwOpenGLPaintView extends FullscreenHwFingerPaintView implements PopupWindow.OnDismissListener {
	private FloatPopup floatPopup;
	/**
	 * Hold timer for this class; the parent's handler gets no messages here because the parent's
	 * onTouchEvent is never called.
	 */
	Handler glHandler = null;
	GBHWSurfaceView surfaceView;
	
	private final OpenGLGestureListener glGestureListener = new OpenGLGestureListener(this);
	private final GestureDetector glGestureDetector = new GestureDetector(glGestureListener);
	
	public FullscreenHwOpenGLPaintView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		glHandler = new OpenGLPaintHandler(this);
		
		floatPopup = new FloatPopup(context);
		surfaceView = new GBHWSurfaceView(context);
		floatPopup.setContentView2(surfaceView);
		floatPopup.setBackgroundDrawable(null);
	}

	@Override 
	public void initPaintView(int w, int h) {
		super.initPaintView(w, h);
		// The popup takes w and h exactly as passed, even when the parent substituted the measured
		// size for its listener.
		floatPopup.setWidth(w);
		floatPopup.setHeight(h);

		// The popup is shown only once; later calls just resize it.
		if (floatPopup != null && !floatPopup.isShowing()) {			
			floatPopup.show(Gravity.BOTTOM | Gravity.LEFT, 0, 0);
		}
	}
	
	@Override
	public void onDismiss() {
		surfaceView.destroy();
		floatPopup.dismiss();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn on this view; strokes appear only in the popup's surface view.
		return;	
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		return;	
	}
	

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		float x = event.getX();
		float y = event.getY();
		
		int action = event.getAction();
		
		Rect inputMethodVisibleRect = new Rect();
		getWindowVisibleDisplayFrame(inputMethodVisibleRect);

		if (firstStroke) {
			if (action == MotionEvent.ACTION_DOWN && touchDispatcher != null) {
				touchHandled = touchDispatcher.isBelowCandidates(event);
			}
			
			if (touchHandled) {
				firstStroke = true;
				
				if (action == MotionEvent.ACTION_UP) {
					touchHandled = false;
				}
				
				if (touchDispatcher != null) {
					touchDispatcher.dispatchTouch(event);
				}
				return false;
			}
			
			if (glGestureDetector.onTouchEvent(event)){
				return false;
			}
		}
		
		// Refreshes the dispatcher once per writing session, as in the parent.
		if (!writing && touchDispatcher != null){
			touchDispatcher.refresh();
		}
		writing = true;
		
		Message msg = new Message();
		msg.what = 0;
		msg.arg1 = (int) x;
		msg.arg2 = (int) y;
		// Removing message 0 first keeps only the most recent hold message pending.
		glHandler.removeMessages(0);
		glHandler.sendMessageDelayed(msg, holdDelay);
		
		MotionEvent inputMotion = MotionEvent.obtain(event);
		if (handwriteListener != null){
			handwriteListener.onTouch(inputMotion);
		}

		if(surfaceView != null) {
			// The surface view gets a second copy, separate from the one given to the listener.
			MotionEvent convertedEvent = MotionEvent.obtain(event);
			surfaceView.onReceiveEvent(convertedEvent);
		}
		
		// Once the first drawn stroke ends, later events go straight to drawing without the
		// candidate or gesture checks.
		if (action == MotionEvent.ACTION_UP) {
			firstStroke = false;
		}
		
		// Returning true keeps the rest of the gesture coming to this view, whereas the parent
		// returns the superclass result.
		return true;
	}
}
