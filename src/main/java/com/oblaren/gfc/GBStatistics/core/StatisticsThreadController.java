/*
 * Entry point that turns statistics calls into background threads: each add method wraps its
 * arguments in a message object and starts the matching worker. Event, feedback, error and upload
 * actions go through addThread, which caps running workers with ThreadCount. Log and product
 * workers are started without that cap. The class also records the time of the first call and
 * holds the log counter that log workers share.
 */
package com.oblaren.gfc.GBStatistics.core;

import android.content.Context;

import com.oblaren.gfc.GBMiscUtils.sdk.SdkVersionUtils;
import com.oblaren.gfc.GBStatistics.utils.StatisticsConfig;
import com.oblaren.gfc.GBStatistics.utils.StatisticsLog;

public final class StatisticsThreadController {
	/**
	 * Flag values read by StatisticsThread: 16 and 17 select uploads, the others select event,
	 * feedback or error handling.
	 */
	public static final int SET_SINGLE_SHOT = 1, SET_DISPLAY_NAME = 2, ON_EVENT = 3, ON_EVENT_LABELNAME = 4, ON_EVENT_LABELNAME_LABELVALUE = 5, ON_EVENT_START = 6, ON_EVENT_END = 7, ON_FEEDBACK = 8, ON_ERROR = 9,
			UPLOAD_ALL = 16, UPLOAD_USER=17;
	/**
	 * Incremented here after a worker starts and decremented by that worker when it ends, both
	 * under the class lock.
	 */
	static int ThreadCount = 0;
	public static long initTime = -1;
	static int _logCount = 0;

	public static final synchronized void addLogThread(Context context,
			String typename, String labelname, String labelvalue) {
		checkInitTime();
		try {
			// Arguments are passed by position, so typename becomes the record's name, labelname
			// its type and labelvalue its info.
			LogThreadMessage threadMessage = new LogThreadMessage(context,
					typename, labelname, labelvalue);
			new StatisticsLogThread(threadMessage).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static final synchronized void addProductThread(Context context,
			String orderid, String productid, String status) {
		checkInitTime();
		try {
			ProductThreadMessage threadMessage = new ProductThreadMessage(
					context, orderid, productid, status);
			new StatisticsProductThread(threadMessage).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static final synchronized void addThread(int flag, Context context,
			String eventname, String displayname, String labelname,
			String labelvalue, String feedbackmessage, String stacktrace) {
		checkInitTime();
		// Example: with a maximum of 5 and five workers still running, a sixth call is logged and
		// dropped, not queued.
		if (ThreadCount >= StatisticsConfig.getMaxThreadCount()) {
			StatisticsLog
					.e("REACHED MAXTHREAD COUNT, ACTION REJECTED:"
							+ flag);
			return;
		}
		// On unsupported SDK versions the action is dropped without any log message.
		if (!SdkVersionUtils.isSupported()) {
			return;
		}
		try {
			ThreadMessage threadMessage = new ThreadMessage(flag, context,
					eventname, displayname, labelname, labelvalue,
					feedbackmessage, stacktrace);
			new StatisticsThread(threadMessage).start();
			// Incremented only after start() returns, so a worker that fails to start does not
			// change the count.
			ThreadCount++;
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}

	static final synchronized int checkEvent(Context context, String eventname) {
		// Returns the existing index, or else whatever createEvent returns, including any negative
		// failure code.
		int index = StatisticsCore.isEventExist(context, eventname);
		if (index == -1) {
			index = StatisticsCore.createEvent(eventname);
		}
		return index;
	}

	public static final void checkInitTime() {
		// -1 means not yet set, so only the first call stores the current time.
		if (initTime == -1) {
			initTime = System.currentTimeMillis();
		}
	}

	public static void flushLog(Context context) {
		if (_logCount > 0) {
			StatisticsCore.uploadOthers(context);
			StatisticsCore.saveOthers(context);
			_logCount = 0;
		}
	}
}
