/*
 * Receives a loaded preview bitmap and passes it to a PrevImageHandler, which delivers it on the
 * Looper thread that built this callback. Holding view.lock while checking view.destroyed means a
 * bitmap is either recycled at once or posted to a view that was still live.
 */
package com.oblaren.inputmethod.theme;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/** 加载指定主题预览图的回调 */
final class PrevImageCallback implements BitmapCallback{
	final ThemePrevImageView view;
	private Handler handler;
	PrevImageCallback(ThemePrevImageView view){
		this.view = view;
		handler = new PrevImageHandler(this);
	}

	@Override
	public final void onBitmapLoaded(String pkgName, Bitmap bitmap) {
		// A destroyed view will never draw the bitmap, so it is recycled here to free its memory.
		synchronized(view.lock){// 同步是为了锁定view,这期间view可能被销毁！
			if(view.destroyed){
				if(bitmap != null && !bitmap.isRecycled()){
					bitmap.recycle();
				}
			}else{
				if(bitmap != null){
					Message message = handler.obtainMessage();
					message.obj = bitmap;
					Bundle bundle = new Bundle();
					// The package name travels in the message data under "key", and the bitmap
					// travels in message.obj.
					bundle.putString("key", pkgName);
					message.setData(bundle);
					message.sendToTarget();
				}
			}
		}
	}
}
