/*
 * Holds every argument any StatisticsThread action may need. The flag decides which fields are
 * read, and the rest are ignored for that action.
 */
package com.oblaren.gfc.GBStatistics.core;

import android.content.Context;

final class ThreadMessage {
	public Context context;
	public String eventname;
	public String displayname;
	public String labelname;
	public String labelvalue;
	/**
	 * Filled from the controller's feedbackmessage argument.
	 */
	public String message;
	public String stacktrace;
	public int flag;

	public ThreadMessage(int flag, Context context, String eventname,
			String displayname, String labelname, String labelvalue,
			String message, String stacktrace) {
		this.context = context;
		this.eventname = eventname;
		this.displayname = displayname;
		this.labelname = labelname;
		this.labelvalue = labelvalue;
		this.message = message;
		this.stacktrace = stacktrace;
		this.flag = flag;
	}
}
