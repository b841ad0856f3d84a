/*
 * Puts a loaded preview into the grid cell whose icon is tagged with the message's "key" url, and
 * does nothing after release or once the cell shows another url.
 */
package com.oblaren.inputmethod.theme;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

final class ThemeImageHandler extends Handler {

	private ThemeImageCallback owner;

	ThemeImageHandler(ThemeImageCallback owner) {
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (owner.owner.gridView != null) {
			Bitmap bitmap = (Bitmap) msg.obj;

			Bundle data = msg.getData();
			String imageUrl = data.getString("key");

			ImageView iconView = (ImageView) owner.owner.gridView.findViewWithTag(imageUrl);
			if (iconView != null) {
				iconView.setImageBitmap(bitmap);
			}
		}
	}

}
