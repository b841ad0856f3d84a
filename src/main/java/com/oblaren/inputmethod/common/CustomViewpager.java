/*
 * A ViewPager that takes over clearly horizontal drags from its children and leaves other gestures
 * to them. The down position is stored on intercept, and later moves are compared against it. A
 * drag that has been taken over is also claimed on release.
 */
package com.oblaren.inputmethod.common;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewpager extends ViewPager {
	private float downX, downY;
	private int lastAction;
	/**
	 * Static, so the flag is shared by every instance of this pager.
	 */
	private static boolean allowIntercept = true;
	
	public CustomViewpager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		lastAction = ev.getAction();
		float x = ev.getX();
		float y = ev.getY();
		switch (lastAction & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				downX = x;
				downY = y;
				allowIntercept = true;
				break;
			case MotionEvent.ACTION_MOVE:
				int deltaX = (int) (downX - x);
				int deltaY = (int) (downY - y);
				// The squared distance is compared with 100, meaning more than 10 pixels moved.
				// For example, dx 8 and dy 7 give 113, and since 8 > 7 the drag is intercepted.
				int distance = deltaX * deltaX + deltaY * deltaY;
				if (distance > 100 && Math.abs(deltaX) > Math.abs(deltaY)) {
					allowIntercept = false;
					return true;
				}
				return super.onInterceptTouchEvent(ev);
			case MotionEvent.ACTION_UP:
				// Claims the release only if a horizontal drag was intercepted since the last
				// down.
				return !allowIntercept;
			default:
				return super.onInterceptTouchEvent(ev);
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Claiming the down event makes the following move and up events arrive here.
			return true;
		default:
			try {
				return super.onTouchEvent(ev);
			} catch (IllegalArgumentException ex) {
				ex.printStackTrace();
			}
			break;
		}
		return false;
	}
	
}
