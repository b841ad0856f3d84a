/*
 * Background worker that makes sure the core is initialised, appends one log record and raises the
 * shared log counter. When the counter reaches the configured maximum, it starts an upload of the
 * non-event records and resets the counter. It then saves those records.
 */
package com.oblaren.gfc.GBStatistics.core;

import com.oblaren.gfc.GBStatistics.utils.StatisticsConfig;

final class StatisticsLogThread extends Thread {
	private LogThreadMessage threadMessage;

	public StatisticsLogThread(LogThreadMessage threadMessage) {
		this.threadMessage = threadMessage;
	}

	@Override
	public final void run() {
		try {
			StatisticsCore.checkInit(threadMessage.context);
			StatisticsCore.addLog(threadMessage.name, threadMessage.type,
					threadMessage.info);
			// Locks the same class monitor that the controller's synchronized static methods use,
			// so the increment, the limit check and the reset happen as one step.
			synchronized (StatisticsThreadController.class) {
				StatisticsThreadController._logCount++;
				// Compared with >=, so the upload fires once the count reaches the limit, and
				// counting then restarts at zero.
				if (StatisticsThreadController._logCount >= StatisticsConfig
						.getMaxLogCount()) {
					StatisticsCore.uploadOthers(threadMessage.context);
					StatisticsThreadController._logCount = 0;
				}
			}
			StatisticsCore.saveOthers(threadMessage.context);
		} catch (Exception e) {
			// Any failure is only printed, so a failing record is neither counted nor saved.
			e.printStackTrace();
		}
	}

}
