/*
 * Rewrites the settings screen's summaries from the current preference values each time
 * SettingActivity posts a message; the message content is ignored.
 */
package com.oblaren.inputmethod.inputmode.handwrite.settings;

import android.os.Handler;
import android.os.Message;

final class SummaryHandler extends Handler {
	private SettingActivity activity;

	SummaryHandler(final SettingActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		activity.screenModePreference.setSummary(activity.screenModePreference
				.getEntry());
		activity.penTypePreference.setSummary(activity.penTypePreference
				.getEntry());
		// For a brush pen type the summary shows three times the stored width, so width 4 shows
		// 12.
		String width = String.valueOf(activity.penTypePreference.getValue()
				.endsWith("brush") ? (activity.widthPreference.getValue() * 3)
				: activity.widthPreference.getValue());
		activity.widthPreference.setSummary(width);

		// Speed value 5 shows as 0.5s.
		String speed = String
				.valueOf(((HandWriteSpeedSeekBarPreference) activity.speedPreference)
						.getFloatValue());
		activity.speedPreference.setSummary(speed + "s");
		// Alpha is shown with a percent sign, although its preference is not on the screen.
		activity.alphaPreference.setSummary(String.valueOf(activity.alphaPreference.getValue()) + " %");
		activity.layoutPreference.setSummary(activity.layoutPreference.getEntry());
	}
}
