/*
 * Runs on the thread whose Looper was current when PrevImageCallback built it. It puts a posted
 * preview bitmap on the view, or recycles the bitmap if the view was destroyed after the message
 * was posted.
 */
package com.oblaren.inputmethod.theme;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

/** 加载指定主题预览图的Handler */
final class PrevImageHandler extends Handler{
	private PrevImageCallback owner;
	PrevImageHandler(PrevImageCallback owner){
		this.owner = owner;
	}
	@Override
	public final void handleMessage(Message msg) {
		// Checked again because destruction can happen between posting and delivery.
		if(owner.view.destroyed){
			Bitmap prev = (Bitmap)msg.obj;
			if(prev != null && !prev.isRecycled()){
				prev.recycle();
				// 回收该Bitmap
			}
		}else{
			owner.view.bitmap = (Bitmap)msg.obj;
			// Forces a redraw with the new bitmap.
			owner.view.invalidate();
		}
	}
}
