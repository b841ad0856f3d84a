/*
 * Drives repeated deletion for SymbolView. Each message with what 0 sends one KEYCODE_DEL to the
 * keyboard listener, and while the delete button stays pressed it posts itself again after 50 ms.
 * SymbolRepeatTouchListener starts the chain and stops it.
 */
package com.oblaren.inputmethod.inputmode.symbol;

import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

final class KeyRepeatHandler extends Handler {
	
	private SymbolView symbolView;
	
	KeyRepeatHandler(SymbolView view) {
		symbolView = view;
	}
	
    @Override
	public final void handleMessage(Message msg) {
        switch (msg.what) {
	        case 0:
	        	if (symbolView.keyboardActionListener != null) {
	        		symbolView.keyboardActionListener.onSwipeUp(KeyEvent.KEYCODE_DEL);
	        	}
	        	
	            if (symbolView.deleteButton != null && symbolView.deleteButton.isPressed()) {
	                this.sendMessageDelayed(Message.obtain(this, 0), 50);
	            }
	            break;
    	}
	}
}
