package com.oblaren.gfc.GBStatistics.core;

import android.content.Context;
import android.util.Log;

/**
 * Records an uncaught exception's stack trace as an error report, then hands it on to the handler
 * that was there before.
 */
final class StatisticsCrashHandler implements Thread.UncaughtExceptionHandler {
	private final Context context;
	private final Thread.UncaughtExceptionHandler previous;

	StatisticsCrashHandler(Context context) {
		this.context = context;
		previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StatisticsThreadController.addThread(StatisticsThreadController.ON_ERROR, context, null, null,
				null, null, null, Log.getStackTraceString(ex));
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}
}
