/*
 * Handler that, on message 4, sets the detail screen's indicator image to the one for the selected
 * gallery index, wrapping with modulo 3. For example, index 4 picks the second image.
 * LayoutDetailActivity posts this message with a delay on each selection.
 */
package com.oblaren.inputmethod.layout;

import android.os.Handler;
import android.os.Message;

final class PreviewHandler extends Handler {
		
	private LayoutDetailActivity activity;
	
	PreviewHandler(LayoutDetailActivity parent){
		this.activity = parent;
	}
	
	public final static int MSG_CHANGE_IMAGE   = 4;
	
	 @Override
     public final void handleMessage(Message msg) {   
         super.handleMessage(msg);   
         switch (msg.what){
         case PreviewHandler.MSG_CHANGE_IMAGE:
        	 this.activity.previewImage.setImageResource(this.activity.previewStateResIds[this.activity.selectedIndex % 3]);
        	 break;
         }     
     }

}
