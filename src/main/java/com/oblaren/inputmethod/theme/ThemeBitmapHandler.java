/*
 * Receives loader messages that carry a bitmap in obj and a "key" string in the data bundle, finds
 * the gallery child tagged with that key and shows the bitmap there. A message is dropped when the
 * gallery is null or when no view has that tag.
 */
package com.oblaren.inputmethod.theme;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

final class ThemeBitmapHandler extends Handler {

	private ThemeBitmapLoader loader;
	
	ThemeBitmapHandler(final ThemeBitmapLoader loader) {
		this.loader = loader;
	}

	@Override
	public final void handleMessage(final Message msg) {
		super.handleMessage(msg);
		if (loader.adapter.activity.gallery == null) {
			return;
		}
		Bitmap bitmap = (Bitmap) msg.obj;
		Bundle data = msg.getData();
		String key = data.getString("key");
		//实际执行的操作
		View view = loader.adapter.activity.gallery.findViewWithTag(key);
		if (view != null) {
			((ImageView) view).setImageBitmap(bitmap);
		}
	}
	
}
