/*
 * Carries the context plus one log record's name, type and info text from the controller to a log
 * worker thread.
 */
package com.oblaren.gfc.GBStatistics.core;

import android.content.Context;

final class LogThreadMessage {
	public Context context;
	public String name;
	public String type;
	public String info;

	public LogThreadMessage(Context context, String name, String type, String info) {
		this.context = context;
		this.name = name;
		this.type = type;
		this.info = info;
	}
}
