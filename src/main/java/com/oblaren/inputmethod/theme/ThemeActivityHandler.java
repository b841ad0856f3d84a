/*
 * Applies theme list changes to the local theme screen. Message 0 hides the footer, refreshes and
 * shows the grid, and hides the empty text. Message 1 only refreshes, and message 3 invalidates
 * the grid. Each of these then calls notifyParent when themeType is 0. Message 257 reinitialises
 * themes from the theme root, and other codes are ignored.
 */
package com.oblaren.inputmethod.theme;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class ThemeActivityHandler extends Handler {

	private LocalThemeActivity activity;

	ThemeActivityHandler(LocalThemeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			activity.footerView.setVisibility(View.GONE);
			activity.gridAdapter.notifyDataSetChanged();
			activity.themeGrid.setVisibility(View.VISIBLE);
			activity.emptyText.setVisibility(View.GONE);
			// The extra notifyParent step runs only when themeType is 0.
			if (activity.themeType == 0) {
				activity.notifyParent();
			}
			break;
		case 1:
			activity.gridAdapter.notifyDataSetChanged();
			if (activity.themeType == 0) {
				activity.notifyParent();
			}
			break;
		case 3:
			// Message 3 comes after a removal, so the grid is invalidated rather than just
			// refreshed.
			activity.gridAdapter.notifyDataSetInvalidated();
			if (activity.themeType == 0) {
				activity.notifyParent();
			}
			break;
		case 257:
			ThemeUtils.getThemeRoot();
			activity.themeManager.initThemes(
					activity.getApplicationContext(),
					ThemeUtils.getThemeRoot());
			break;
		default:
			break;
		}
	}

}
