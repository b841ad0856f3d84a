/*
 * Each call hands its arguments to StatisticsThreadController under a kind constant; only onLog
 * goes through the separate addLogThread.
 */
package com.oblaren.gfc.GBStatistics;

import android.content.Context;

import com.oblaren.gfc.GBStatistics.core.StatisticsThreadController;

/**
 * The app's calls into its own statistics: each is recorded on a statistics thread.
 */
public final class StatisticsAgent {

	public static void onEvent(Context context, String eventName) {
		// Unused argument slots are passed as null; only the event name is set.
		StatisticsThreadController.addThread(StatisticsThreadController.ON_EVENT, context, eventName,
				null, null, null, null, null);
	}

	public static void onEvent(Context context, String eventName, String labelName) {
		// The label goes in the fourth slot, after the event name and an unused one.
		StatisticsThreadController.addThread(StatisticsThreadController.ON_EVENT_LABELNAME, context,
				eventName, null, labelName, null, null, null);
	}

	public static void onEventStart(Context context, String eventName) {
		// Start and end use the same argument layout and differ only in their kind constant.
		StatisticsThreadController.addThread(StatisticsThreadController.ON_EVENT_START, context,
				eventName, null, null, null, null, null);
	}

	public static void onEventEnd(Context context, String eventName) {
		StatisticsThreadController.addThread(StatisticsThreadController.ON_EVENT_END, context,
				eventName, null, null, null, null, null);
	}

	public static void onLog(Context context, String name, String type, String info) {
		StatisticsThreadController.addLogThread(context, name, type, info);
	}
}
