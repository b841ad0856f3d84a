/*
 * Receives bitmaps from ImageLoader for ThemeGridAdapter and passes each non-null one, with its
 * url under "key", to a ThemeImageHandler created on the constructing thread.
 */
package com.oblaren.inputmethod.theme;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class ThemeImageCallback implements BitmapCallback {

	final ThemeGridAdapter owner;

	private Handler handler;

	ThemeImageCallback(ThemeGridAdapter owner) {
		this.owner = owner;

		handler = new ThemeImageHandler(this);
	}

	@Override
	public final void onBitmapLoaded(String url, Bitmap bitmap) {
		if (bitmap != null) {
			Message msg = handler.obtainMessage();
			msg.obj = bitmap;

			Bundle data = new Bundle();
			data.putString("key", url);
			msg.setData(data);

			msg.sendToTarget();
		}
	}

}
