/*
 * Draws finger handwriting on a paint surface and routes each touch event to one of three places.
 * While the inherited firstStroke flag is set, a gesture whose ACTION_DOWN the dispatcher reports
 * as below the candidates goes entirely to the dispatcher. Other first-stroke events may be
 * consumed by a gesture detector. Every remaining event marks the view as writing and re-arms a
 * delayed hold message carrying its coordinates. It then sends a copy of the event to the
 * handwrite listener before the superclass draws it. The listener is told the view size from both
 * initPaintView and onSizeChanged.
 */
package com.oblaren.inputmethod.inputmode.handwrite;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.PopupWindow;

import com.oblaren.gbime.engine.EngineUtils;
import com.oblaren.inputmethod.inputmode.handwrite.settings.HandWritePrefs;

public class FullscreenHwFingerPaintView extends SurfacePaintView implements PopupWindow.OnDismissListener {
	
	/**
	 * Receives message 0 with the latest touch coordinates; because each touch removes the pending
	 * one first, it fires only after holdDelay ms with no further touch events.
	 */
	Handler handler = null;
	
	private final FingerGestureListener gestureListener = new FingerGestureListener(this);
	private final GestureDetector gestureDetector = new GestureDetector(gestureListener);
	
	/**
	 * Decided on ACTION_DOWN and kept for the whole gesture, so the MOVE events of a claimed
	 * gesture also go to the dispatcher; ACTION_UP clears it.
	 */
	protected boolean touchHandled = false;
	
	protected TouchListener handwriteListener;
	protected TouchDispatcher touchDispatcher;
	
	/**
	 * Set by the first drawn touch and cleared only through setIsWritting; while false, the next
	 * drawn touch refreshes the dispatcher.
	 */
	protected boolean writing = false;

	/**
	 * Delay in milliseconds before the hold message fires; the constructor replaces the default
	 * with speed × 100, so a speed of 5 gives 500 ms.
	 */
	protected long holdDelay = 500L;
	
	public FullscreenHwFingerPaintView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		handler = new FingerPaintHandler(this);
		
		// Called before the static getSpeed read below; its return value is not used.
		HandWritePrefs.getInstance(context);
		holdDelay = HandWritePrefs.getSpeed() * 100L;
	}

	public TouchListener getHandwriteActionListener() {
		return handwriteListener;
	}

	public TouchDispatcher getOnHandwriteEventListener() {
		return touchDispatcher;
	}
	
	@Override 
	public void initPaintView(int w, int h) {
		super.initPaintView(w, h);

		// Only when both sizes are non-positive does the listener get the measured view size;
		// super.initPaintView still receives the values as passed.
		if (w <= 0 && h <= 0) {
			w = getWidth();
			h = getHeight();
		}
		if (handwriteListener != null) {
			handwriteListener.onResize(w, h);
		}
	}
	
	@Override
	public void onDismiss() { }

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh){
		super.onSizeChanged(w, h, oldw, oldh);

		if (handwriteListener != null) {
			handwriteListener.onResize(w, h);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		EngineUtils.logDebug("FullscreenHwFingerPaintView", getClass().getName() + "#onTouchEvent event.action = " + event.getAction());
		
		float x = event.getX();
		float y = event.getY();
		EngineUtils.logDebug("FullscreenHwFingerPaintView", getClass().getName() + "#onTouchEvent x = " + x + " and y = " + y + " and action = " + event.getAction());
		EngineUtils.logDebug("FullscreenHwFingerPaintView", getClass().getName() + "#onTouchEvent raw.x = " + event.getRawX() + " and raw.y = " + event.getRawY() + " and action = " + event.getAction());

		// The visible frame is read only for the debug log.
		Rect localRect = new Rect();
		getWindowVisibleDisplayFrame(localRect);
		int top = localRect.top;
		EngineUtils.logDebug("FullscreenHwFingerPaintView", getClass().getName() + "#onTouchEvent top = " + top);
		
		if (firstStroke) {
			int action = event.getAction();
			// The below-candidates hit test runs only on ACTION_DOWN; later events of the gesture
			// reuse its answer.
			if (action == MotionEvent.ACTION_DOWN && touchDispatcher != null) {
				touchHandled = touchDispatcher.isBelowCandidates(event);
			}
			
			if (touchHandled) {
				reset();
				
				if (action == MotionEvent.ACTION_UP) {
					touchHandled = false;
				}
				
				if (touchDispatcher != null) {
					touchDispatcher.dispatchTouch(event);
				}
				// Claimed events return false and never reach the hold timer, the listener or the
				// superclass drawing.
				return false;
			}
			
			if (gestureDetector.onTouchEvent(event)){
				return false;
			}
		}
		EngineUtils.logDebug("FullscreenHwFingerPaintView", getClass().getName() + "#onTouchEvent = " + writing);
		// The dispatcher is refreshed once per writing session, on the first drawn touch after
		// writing was cleared.
		if (!writing && touchDispatcher != null){
			touchDispatcher.refresh();
		}
		writing = true;
		
		Message msg = new Message();
		msg.what = 0;
		// Coordinates are truncated to int to fit the message arguments.
		msg.arg1 = (int) x;
		msg.arg2 = (int) y;
		handler.removeMessages(0);
		handler.sendMessageDelayed(msg, holdDelay);
		// The listener gets its own copy of the event, while the original continues to the
		// superclass.
		MotionEvent inputMotion = MotionEvent.obtain(event);
		if (handwriteListener != null){
			handwriteListener.onTouch(inputMotion);
		}

		return super.onTouchEvent(event);
	}

	public void setHandwriteActionListener(TouchListener listener) {
		handwriteListener = listener;
	}

	/**
	 * Passing false makes the next drawn touch refresh the dispatcher again.
	 */
	public void setIsWritting(boolean writting) {
		writing = writting;
	}

	public void setOnHandwriteEventListener(TouchDispatcher listener) {
		touchDispatcher = listener;
	}
}
