/*
 * Receives bitmaps from the image loader and forwards each non-null one, together with its path,
 * to ThemeImageHandler2. That handler is created in the constructor and bound to the constructing
 * thread's looper, so cells are updated on that thread.
 */
package com.oblaren.inputmethod.theme;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class ThemeImageCallback2 implements BitmapCallback{

	private Handler handler;
	final LocalThemeGridAdapter adapter;
	
	ThemeImageCallback2(LocalThemeGridAdapter adapter) {
		super();
		this.adapter = adapter;
		this.handler = new ThemeImageHandler2(this);
	}

	@Override
	public final void onBitmapLoaded(String path, Bitmap bitmap) {
		// A null result sends no message, so the cell stays blank.
		if (bitmap != null) {
			Message msg = handler.obtainMessage();
			msg.obj = bitmap;
			Bundle data = new Bundle();
			data.putString("key", path);
			msg.setData(data);
			msg.sendToTarget();
		}
	}

}
