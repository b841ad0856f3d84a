/*
 * Puts a loaded bitmap into the grid cell whose tag equals the message's "key" path. If the grid
 * is gone, or no cell carries that tag anymore because it was recycled to another theme, the
 * bitmap is discarded.
 */
package com.oblaren.inputmethod.theme;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

final class ThemeImageHandler2 extends Handler{

	private ThemeImageCallback2 owner;

	ThemeImageHandler2(ThemeImageCallback2 owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (owner.adapter.activity.themeGrid != null) {
			Bitmap bitmap = (Bitmap) msg.obj;
			String key = msg.getData().getString("key");
			final ImageView theme = (ImageView) owner.adapter.activity.themeGrid.findViewWithTag(key);
			if (theme != null) {
				theme.setImageBitmap(bitmap);
			}
		}
	}
}
