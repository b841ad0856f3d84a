/*
 * Runs the detail screen's UI updates on the handler's thread. Message 4 swaps the placeholder
 * image. Message 5 completes a delete: it restores the delete button, broadcasts the deletion when
 * the theme was in use, and then shows a success or failure toast according to pendingPosition
 * before closing the screen.
 */
package com.oblaren.inputmethod.theme;

import com.oblaren.inputmethod.R;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.oblaren.gbime.engine.EngineUtils;

final class DetailActivityHandler extends Handler {

	private LocalThemeDetailActivity activity;

	DetailActivityHandler(LocalThemeDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 4:
			// The index cycles through 0, 1 and 2 as the position grows; for example, position 7
			// gives previewIds[1].
			activity.noThemeView.setImageResource(
					activity.previewIds[activity.selectedPosition % 3]);
			break;
		case 5:
			activity.deleteButton.setImageResource(R.drawable.theme_delete_selector);
			if (activity.isUsed) {
				Intent i = new Intent();
				i.putExtra("themeName", activity.themeName);
				i.setAction("com_oblaren_inputmethod_theme_deleted");
				activity.sendBroadcast(i);
			}
			// A pendingPosition of 0 means success and 1 means failure; any other value leaves the
			// screen open with no toast.
			if (activity.pendingPosition == 0) {
				activity.gallery.setVisibility(View.INVISIBLE);
				Toast.makeText(
						activity.getApplicationContext(),
						EngineUtils.getStringByName(activity.getApplicationContext(), "thememgr_delete_theme_succ"),
						Toast.LENGTH_SHORT).show();
				activity.finish();
			} else if (activity.pendingPosition == 1) {
				activity.gallery.setVisibility(View.VISIBLE);
				Toast.makeText(
						activity.getApplicationContext(),
						EngineUtils.getStringByName(activity.getApplicationContext(), "thememgr_delete_theme_fail"),
						Toast.LENGTH_SHORT).show();
				activity.finish();
			}
			break;
		default:
			break;
		}
	}

}
