/*
 * A GridView that drops every move event, so the grid cannot scroll or track drags while taps
 * still reach it.
 */
package com.oblaren.inputmethod.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class GridviewLayout extends GridView {

	public GridviewLayout(Context context) {
		super(context);
	}
	
	public GridviewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public GridviewLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// Returning true without dispatching consumes the move; down and up still pass through, so
		// item clicks keep working.
		if (ev.getAction() == MotionEvent.ACTION_MOVE)
			return true;
		else
			return super.dispatchTouchEvent(ev);
	}
}
