/*
 * Reports the outcome of an update request started by UpdateChecker: it shows the update dialog or
 * a toast, then closes the progress dialog.
 */
package com.oblaren.inputmethod.update;

import com.oblaren.inputmethod.R;
import android.widget.Toast;

import com.oblaren.gbime.engine.EngineUtils;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

final class UpdateResultListener implements UmengUpdateListener {
	private UpdateChecker updateChecker;

	UpdateResultListener(UpdateChecker updateChecker) {
		this.updateChecker = updateChecker;
	}

	public final void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
		EngineUtils.logDebugTag("Update", getClass().getName()
				+ "#check updateStatus = " + updateStatus);
		int resourceId = 0;
		// Status 0 opens the agent's update dialog, and statuses 1, 2 and 3 each pick a message
		// resource. Any other status shows nothing, but the progress dialog is still closed.
		switch (updateStatus) {
		case 0:
			UmengUpdateAgent.showUpdateDialog(updateChecker.context, updateInfo);
			break;
		case 2:
			resourceId = R.string.pref_freq_net_no;
			break;
		case 1:
			resourceId = R.string.pref_unfreq_read;
			break;
		case 3:
			resourceId = R.string.pref_freq_os;
			break;
		}
		if (resourceId > 0) {
			String msg = updateChecker.context.getResources().getString(
					resourceId);
			Toast.makeText(updateChecker.context, msg, 0).show();
		}
		// Any exception thrown while dismissing the dialog is ignored.
		if (updateChecker.progressDialog != null)
			try {
				updateChecker.progressDialog.dismiss();
			} catch (Exception ex) {
			}
	}
}
