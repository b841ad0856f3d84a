/*
 * Receives the bitmap loaded for one request, together with the url or path that was requested.
 */
package com.oblaren.inputmethod.theme;

import android.graphics.Bitmap;

/**
 * 回调接口
 */
public interface BitmapCallback {
	void onBitmapLoaded(String url, Bitmap bitmap);
}
