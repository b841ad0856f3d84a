/*
 * Background worker that carries out one queued statistics action chosen by the message's flag.
 * The upload flags and the feedback and error flags act on the core directly. Any other flag is
 * treated as an event action: the event is looked up or created first, and the inner switch then
 * updates it and usually saves the events. At the end, successful or not, it decrements the
 * controller's worker count that addThread incremented.
 */
package com.oblaren.gfc.GBStatistics.core;

import com.oblaren.gfc.GBStatistics.utils.StatisticsLog;

final class StatisticsThread extends Thread {
	private ThreadMessage threadMessage;

	public StatisticsThread(ThreadMessage threadMessage) {
		this.threadMessage = threadMessage;
	}

	@Override
	public final void run() {
		// If the core has not finished initialising, the thread waits ten seconds once and then
		// goes on regardless, without checking again.
		if (!StatisticsCore.checkFinishedInit()) {
			try {
				Thread.sleep(1000 * 10);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}
		// checkEvent's results -1 and -2 are treated as failure codes and logged. Any other value
		// is used as the index for getEvent.
		int eventid = -1;
		try {
			StatisticsLog.d("Operation:" + threadMessage.flag);
			switch (threadMessage.flag) {
			case StatisticsThreadController.UPLOAD_ALL:
				StatisticsCore.uploadAll(threadMessage.context);
				StatisticsCore.saveAll(threadMessage.context);
				break;
			case StatisticsThreadController.UPLOAD_USER:
				StatisticsCore.uploadUser(threadMessage.context);
				StatisticsCore.saveUser(threadMessage.context);
				break;
			case StatisticsThreadController.ON_FEEDBACK:
				StatisticsCore.checkInit(threadMessage.context);
				StatisticsCore.addFeedbackMessage(threadMessage.message);
				StatisticsCore.uploadOthers(threadMessage.context);
				StatisticsCore.saveOthers(threadMessage.context);
				break;
			case StatisticsThreadController.ON_ERROR:
				StatisticsCore.checkInit(threadMessage.context);
				StatisticsCore.addErrorLog(threadMessage.stacktrace);
				StatisticsCore.uploadOthers(threadMessage.context);
				StatisticsCore.saveOthers(threadMessage.context);
				break;
			default:
				eventid = StatisticsThreadController.checkEvent(
						threadMessage.context, threadMessage.eventname);
				if (eventid == -1) {
					StatisticsLog.e("Could not create event: "
							+ threadMessage.eventname);
					break;
				}
				if (eventid == -2) {
					StatisticsLog.e("Synchronization problem: "
							+ threadMessage.eventname);
					break;
				}
				// A flag that matches no case here falls through the inner switch with no effect,
				// after the event has already been created if it was missing.
				switch (threadMessage.flag) {
				case StatisticsThreadController.SET_SINGLE_SHOT:
					StatisticsCore.getEvent(eventid).setSingleShot();
					StatisticsCore.saveEvents(threadMessage.context);
					break;
				case StatisticsThreadController.SET_DISPLAY_NAME:
					StatisticsCore.getEvent(eventid).setEventDisplayName(
							threadMessage.displayname);
					StatisticsCore.saveEvents(threadMessage.context);
					break;
				case StatisticsThreadController.ON_EVENT:
					StatisticsCore.getEvent(eventid).onEvent();
					StatisticsCore.checkUpload();
					StatisticsCore.saveEvents(threadMessage.context);
					break;
				case StatisticsThreadController.ON_EVENT_LABELNAME:
					StatisticsCore.getEvent(eventid).onEvent(
							threadMessage.labelname);
					StatisticsCore.checkUpload();
					StatisticsCore.saveEvents(threadMessage.context);
					break;
				case StatisticsThreadController.ON_EVENT_LABELNAME_LABELVALUE:
					StatisticsCore.getEvent(eventid).onEvent(
							threadMessage.labelname, threadMessage.labelvalue);
					StatisticsCore.checkUpload();
					StatisticsCore.saveEvents(threadMessage.context);
					break;
				// Starting a timer neither checks for an upload nor saves the events, so its state
				// is persisted only by a later action that saves.
				case StatisticsThreadController.ON_EVENT_START:
					StatisticsCore.getEvent(eventid).onStartTimer();
					break;
				case StatisticsThreadController.ON_EVENT_END:
					StatisticsCore.getEvent(eventid).onEndTimer();
					StatisticsCore.checkUpload();
					StatisticsCore.saveEvents(threadMessage.context);
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Sits outside the try block, so the count drops even when the action throws an exception.
		synchronized (StatisticsThreadController.class) {
			StatisticsThreadController.ThreadCount--;
		}
	}
}
