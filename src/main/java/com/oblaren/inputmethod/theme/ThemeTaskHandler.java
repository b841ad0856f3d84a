/*
 * Updates one grid cell's label and progress bar per message, finding both by the theme name in
 * msg.obj plus the tag suffixes set in ThemeGridAdapter.getView. Message 3 sets progress from arg1
 * and 256 shows an empty bar. Messages 1 and 259 reset the cell with a storage toast. 258 marks
 * the theme state 1 and loads its folder, 260 marks it state 4 and 261 shows the downloading
 * label. View changes are skipped once release has cleared gridView.
 */
package com.oblaren.inputmethod.theme;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.oblaren.inputmethod.R;

final class ThemeTaskHandler extends Handler {

	private ThemeGridAdapter owner;

	ThemeTaskHandler(ThemeGridAdapter owner) {
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		TextView textView;
		ProgressBar progressBar;

		String taskName = (String) msg.obj;

		switch (msg.what) {
			case 3:
				if (owner.gridView != null) {
					progressBar = (ProgressBar) owner.gridView.findViewWithTag(taskName + "progressBar");
					if (progressBar != null) {
						progressBar.setVisibility(View.VISIBLE);
						progressBar.setProgress(msg.arg1);
					}
				}
				break;
			case 256:
				if (owner.gridView != null) {
					textView = (TextView) owner.gridView.findViewWithTag(taskName + "textView");
					if (textView != null) {
						textView.setVisibility(View.INVISIBLE);
					}

					progressBar = (ProgressBar) owner.gridView.findViewWithTag(taskName + "progressBar");
					if (progressBar != null) {
						progressBar.setVisibility(View.VISIBLE);
						progressBar.setProgress(0);
					}
				}
				break;
			case 1:
			case 259:
				if (owner.gridView != null) {
					textView = (TextView) owner.gridView.findViewWithTag(taskName + "textView");
					progressBar = (ProgressBar) owner.gridView.findViewWithTag(taskName + "progressBar");
					if (progressBar != null) {
						progressBar.setVisibility(View.GONE);
					}
					// The toast is shown even when neither view is on screen, as long as the
					// adapter is not released.
					Toast.makeText(owner.context, R.string.theme_insufficient_storage, Toast.LENGTH_SHORT).show();
					if (textView != null) {
						textView.setVisibility(View.VISIBLE);
						textView.setText(R.string.theme_download);
						textView.setEnabled(true);
					}
				}
				break;
			case 258:
				ThemeManager themeManager = ThemeManager.getInstance();
				// The manager is updated before the gridView check, so state 1 and the folder load
				// happen even after release; getView then shows the apply label.
				themeManager.setThemeStatus(taskName, 1);
				
				Bundle data = msg.getData();
				String filePath = data.getString("filePath");
				
				// The downloaded file path from the "filePath" extra is turned into its theme
				// folder before it is loaded.
				filePath = ThemeUtils.getThemeFolder(filePath);
				themeManager.loadThemeDir(filePath);

				if (owner.gridView != null) {
					textView = (TextView) owner.gridView.findViewWithTag(taskName + "textView");
					if (textView != null) {
						textView.setVisibility(View.VISIBLE);
						// The progress bar is only looked up once the label has been found.
						progressBar = (ProgressBar) owner.gridView.findViewWithTag(taskName 
								+ "progressBar");
						progressBar.setVisibility(View.GONE);
						progressBar.setProgress(0);

						textView.setText(R.string.theme_apply);
						textView.setTextColor(owner.context.getResources().getColor(R.color.bottomBg));
						textView.setEnabled(true);

						owner.showDownloadDialog(taskName);
					}
				}
				break;
			case 260:
				// State 4 matches getView's zip-error case, so a redraw keeps the same label.
				ThemeManager.getInstance().setThemeStatus(taskName, 4);
				if (owner.gridView != null) {
					textView = (TextView) owner.gridView.findViewWithTag(taskName + "textView");
					if (textView != null) {
						textView.setVisibility(View.VISIBLE);
						progressBar = (ProgressBar) owner.gridView.findViewWithTag(taskName + "progressBar");
						progressBar.setVisibility(View.GONE);
						progressBar.setProgress(0);

						textView.setText(R.string.theme_ziperror);
						textView.setEnabled(false);
					}
				}
				break;
			case 261:
				if (owner.gridView != null) {
					textView = (TextView) owner.gridView.findViewWithTag(taskName + "textView");
					if (textView != null) {
						textView.setVisibility(View.VISIBLE);
						textView.setEnabled(false);
						textView.setText(R.string.theme_ondownload);
					}
				}
				break;
			default:
				break;
		}
	}
	
}
