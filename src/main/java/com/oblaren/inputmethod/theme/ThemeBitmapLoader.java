/*
 * Turns each non-null loaded bitmap into a message for a ThemeBitmapHandler, with the bitmap as
 * obj and its key under "key". The gallery update then runs on the looper thread of whoever built
 * this loader, not on the thread of the caller.
 */
package com.oblaren.inputmethod.theme;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class ThemeBitmapLoader implements BitmapCallback {
	
	private Handler handler;
	
	final ThemePreviewAdapter adapter;
	
	ThemeBitmapLoader(ThemePreviewAdapter adapter) {
		this.adapter = adapter;
		this.handler = new ThemeBitmapHandler(this);
	}
	
	@Override
	public void onBitmapLoaded(String key, Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		Message msg = this.handler.obtainMessage();
		msg.obj = bitmap;
		Bundle data = new Bundle();
		data.putString("key", key);
		msg.setData(data);
		msg.sendToTarget();
	}

}
