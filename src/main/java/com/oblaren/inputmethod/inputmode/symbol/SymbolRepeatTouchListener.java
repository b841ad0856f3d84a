/*
 * Handles touches on SymbolView's delete button. On press it tints the icon with the highlight
 * color, and on release or cancel it tints it back to opaque white. Once a held press moves after
 * 200 ms, it schedules the KeyRepeatHandler's what-0 message. Up, cancel and any other unlisted
 * action remove that message, which stops the repeat. It returns false, so the button's click
 * handling still runs.
 */
package com.oblaren.inputmethod.inputmode.symbol;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

final class SymbolRepeatTouchListener implements View.OnTouchListener {
	
	private SymbolView symbolView;

	SymbolRepeatTouchListener(SymbolView view) {
		symbolView = view;
	}
	
    @Override
	public final boolean onTouch(View v, MotionEvent event) {
    	if ( v == symbolView.deleteButton ) {
			switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN: 
					Drawable downDrawable = symbolView.themeManager.tintDrawable( symbolView.deleteButton.getDrawable(), symbolView.highlightColor );
	    		    symbolView.themeManager.fitImageButton( symbolView.deleteButton, downDrawable, true );
					break;
					
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					Drawable upDrawable = symbolView.themeManager.tintDrawable( symbolView.deleteButton.getDrawable(), 0xFFFFFFFF );
	    		    symbolView.themeManager.fitImageButton( symbolView.deleteButton, upDrawable, true );
					
	    		    symbolView.repeatHandler.removeMessages(0);
					break;
					
				case MotionEvent.ACTION_MOVE:
					 // 首次按下后隔200ms连击	
		        	if ( !symbolView.repeatHandler.hasMessages(0) && (event.getEventTime() - event.getDownTime() > 200) ) {
		        		symbolView.repeatHandler.sendEmptyMessageDelayed(0, 50);
		        	}
					break;

				default:
					// Any other action stops the repeat.
					symbolView.repeatHandler.removeMessages(0);
					break;
			}
			
		}
    	
		return false;
	}
}
