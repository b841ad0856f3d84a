/*
 * Drives the download detail screen from message codes, where each code sets the action button,
 * progress bar, progress label and the activity's busy flag for one download state. The progress
 * codes read the task status from the activity's download manager by theme URL. The bar only moves
 * forward, and the last percent is kept in downloadStage. Codes without a case are ignored.
 */
package com.oblaren.inputmethod.theme;

import com.oblaren.inputmethod.R;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.oblaren.download.TaskStatus;

/**
 * 主题下载详细页面handler
 *
 */
final class ThemeDetailHandler extends Handler {
	
	/**
	 * 当前Activity
	 */
	private OnlineThemeDetailActivity activity;

	/**
	 * 构造方法
	 * @param activity 当前Activity
	 */
	ThemeDetailHandler(final OnlineThemeDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// Codes 1 and 259 both restore the download button, show the failure toast and hide the
		// progress widgets.
		case 1:
		case 259:
			this.activity.actionButton.setVisibility(View.VISIBLE);
			Toast.makeText(this.activity.getApplicationContext(), R.string.ime_theme_detail_downloading_failed, Toast.LENGTH_SHORT).show();
			this.activity.actionButton.setText(R.string.ime_theme_detail_download_theme);
			this.activity.actionButton.setEnabled(true);
			this.activity.progressLabel.setVisibility(View.GONE);
			this.activity.progressBar.setVisibility(View.GONE);
			this.activity.busy = false;
			break;
		// Marks the theme as downloaded with state 1 and closes the detail screen once the button
		// is updated.
		case 2:
			this.activity.theme.state = 1;
			this.activity.actionButton.setVisibility(View.VISIBLE);
			this.activity.actionButton.setText(R.string.ime_theme_detail_theme_downloaded);
			Drawable dr = this.activity.getResources().getDrawable(R.drawable.pic_apply);
			dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
			this.activity.actionButton.setCompoundDrawables(dr, null, null, null);
			this.activity.actionButton.setEnabled(true);
			this.activity.progressLabel.setVisibility(View.GONE);
			this.activity.progressBar.setVisibility(View.GONE);
			this.activity.busy = false;
			this.activity.finish();
			break;
		case 3:
			TaskStatus status = this.activity.downloadManager.getTaskStatus(this.activity.themeUrl);
			if (status != null) {
				// The percent is downloaded * 100 / total, so 512000 of 2048000 bytes gives 25.
				final int stage = (int) (status.getDownloaded() * 100 / status.getTotal());
				// Only a higher percent is drawn and stored, so a repeated or smaller value leaves
				// the bar alone.
				if (stage - this.activity.downloadStage > 0) {
					this.activity.progressBar.setProgress(stage);
					this.activity.downloadStage = stage;
					// Integer division by 1000, so the example above reads "25%  512/2048 (kb)".
					String progressText = stage + "%  " + status.getDownloaded() / 1000 + "/" + status.getTotal() / 1000 + " (kb)";
					this.activity.progressLabel.setText(progressText);
				}
			}
			break;
		// Resets the bar to zero and shows the current byte counts, or all zeros when the manager
		// has no task for the URL.
		case 4:
			status = this.activity.downloadManager.getTaskStatus(this.activity.themeUrl);
			this.activity.progressBar.setProgress(0);
			String progressText;
			if (status != null) {
				progressText = "0%  " + status.getDownloaded() / 1000
						+ "/" + status.getTotal() / 1000 + " (kb)";
			} else {
				progressText = "0%  0/0 (kb)";
			}
			this.activity.progressLabel.setText(progressText);
			break;
		// Download started: the button is hidden, progress is shown and the screen is marked busy.
		case 256:
			this.activity.actionButton.setVisibility(View.GONE);
			this.activity.progressLabel.setVisibility(View.VISIBLE);
			this.activity.progressBar.setVisibility(View.VISIBLE);
			this.activity.busy = true;
			break;
		// For a downloaded theme the button is shown. If the theme is in use, the button is
		// disabled with the apply icon; otherwise it stays enabled.
		case 258:
			this.activity.actionButton.setVisibility(View.VISIBLE);
			if (this.activity.isUsed) {
				this.activity.actionButton.setText(R.string.ime_theme_detail_using_theme);
				dr = this.activity.getResources().getDrawable(R.drawable.pic_apply);
				dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
				this.activity.actionButton.setCompoundDrawables(dr, null, null, null);
				this.activity.actionButton.setEnabled(false);
			} else {
				this.activity.actionButton.setText(R.string.ime_theme_detail_theme_downloaded);
				this.activity.actionButton.setEnabled(true);
			}
			this.activity.progressLabel.setVisibility(View.GONE);
			this.activity.progressBar.setVisibility(View.GONE);
			this.activity.busy = false;
			break;
		// Shows a disabled downloading label in place of the progress widgets, and busy is left as
		// it was.
		case 260:
			this.activity.actionButton.setText(R.string.ime_theme_detail_downloading);
			this.activity.actionButton.setEnabled(false);
			this.activity.actionButton.setVisibility(View.VISIBLE);
			this.activity.progressLabel.setVisibility(View.GONE);
			this.activity.progressBar.setVisibility(View.GONE);
			break;
		case 261:
			this.activity.actionButton.setText(R.string.ime_theme_detail_deleting);
			this.activity.actionButton.setEnabled(false);
			break;
		// Picks a preview image by selectedPosition % 3, so previewIds needs at least three
		// entries; position 4 uses index 1.
		case 1024:
			this.activity.previewButton.setImageResource(this.activity.previewIds[this.activity.selectedPosition % 3]);
			break;
		}
	}

}
