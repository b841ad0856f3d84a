/*
 * Runs update checks through the update agent, both on request and on a schedule counted in days.
 * The constructor compares the time since update_last_time with the stored frequency and calls
 * startUpdate once at least one whole period has passed. startUpdate checks connectivity, shows a
 * progress dialog, registers UpdateResultListener and records the check time. The listener later
 * reads context and progressDialog to report the result.
 */
package com.oblaren.inputmethod.update;

import com.oblaren.inputmethod.R;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.oblaren.gbime.engine.EngineUtils;
import com.umeng.update.UmengUpdateAgent;

public final class UpdateChecker {
	ProgressDialog progressDialog;
	Context context;
	private SharedPreferences preferences;

	/**
	 * isAotuCheck is passed on to startUpdate: true means a background check that stays silent
	 * when offline and uses the non-forced update call.
	 */
	public UpdateChecker(Context context, boolean isAotuCheck) {
		progressDialog = null;
		preferences = null;
		EngineUtils.logDebugTag("Update", getClass().getName() + "#Update");
		this.context = context;
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		EngineUtils.logDebugTag("Update", getClass().getName() + "#aotuCheck");
		boolean isOK = false;
		if (preferences != null && context != null)
			isOK = true;
		if (isOK) {
			int frequency = getUpdateFrequency();
			long last_time = preferences.getLong("update_last_time", 0L);
			EngineUtils.logDebugTag("Update", getClass().getName()
					+ "#aotuCheck update_frequency = " + frequency
					+ " and update_last_time = " + last_time);
			// A frequency of 0 or less turns scheduled checks off.
			if (frequency > 0) {
				long time = System.currentTimeMillis() - last_time;
				EngineUtils.logDebugTag("Update", getClass().getName()
						+ "#aotuCheck time = " + time);
				// A stored time in the future gives a difference of 0 or less and skips the check.
				// A device that has never checked stores 0, so its first test passes.
				if (time > 0L) {
					// Whole periods only: frequency 7 with 6.9 days elapsed gives 0. The
					// multiplier is long arithmetic: in int, 30 days (2,592,000,000 ms) overflowed.
					long time2 = time / (frequency * 1000L * 60 * 60 * 24);
					EngineUtils.logDebugTag("Update", getClass().getName()
							+ "#aotuCheck time2 = " + time2);
					// For example, with frequency 7 and 8 days elapsed, time2 is 1 and a check
					// starts.
					if (time2 > 0)
						startUpdate(isAotuCheck);
				}
			}
		}
	}

	/**
	 * Returns the stored update_frequency in days, or the resource default when nothing has been
	 * saved.
	 */
	public final int getUpdateFrequency() {
		Resources res = context.getResources();
		int defaultFreq = res.getInteger(R.integer.pref_default_frequency);
		int frequency = preferences.getInt("update_frequency", defaultFreq);
		return frequency;
	}

	public final void startUpdate(boolean aotuCheck) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService("connectivity");
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		boolean isConnect = false;
		if (activeNetInfo != null)
			isConnect = activeNetInfo.isConnected();
		// When offline, manual checks show a toast and automatic checks return silently; in both
		// cases no time is recorded.
		if (!isConnect) {
			if (!aotuCheck) {
				String msg = context.getResources().getString(
						R.string.pref_freq_net_single);
				Toast.makeText(context, msg, 0).show();
			}
		} else {
			// Any exception from creating or showing the dialog is ignored, so the update request
			// still goes out.
			try {
				progressDialog = null;
				progressDialog = new ProgressDialog(context);
				progressDialog.setCanceledOnTouchOutside(false);
				String message = context.getResources().getString(
						R.string.pref_change_freq_check);
				progressDialog.setMessage(message);
				progressDialog.show();
			} catch (Exception ex) {
			}
			// Auto popup is off, so UpdateResultListener decides what to show.
			UmengUpdateAgent.setUpdateOnlyWifi(false);
			UmengUpdateAgent.setUpdateAutoPopup(false);
			UmengUpdateAgent.setUpdateListener(new UpdateResultListener(this));
			if (aotuCheck)
				UmengUpdateAgent.update(context);
			else
				UmengUpdateAgent.forceUpdate(context);
			// The time is stored as soon as the request is sent, before any result arrives, so the
			// next period counts from this moment.
			long currentTime = System.currentTimeMillis();
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(context);
			preferences.edit().putLong("update_last_time", currentTime)
					.commit();
		}
	}
}
