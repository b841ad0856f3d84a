/*
 * Counts one event in two parallel lists, labelNames and labelValues, where every value is text
 * and every counter is parsed and written back as a long. Each onEvent overload first makes sure
 * "count" and "today_count" exist and then raises them. The timer pair adds elapsed milliseconds
 * to "duration", and autoClear cuts the lists back to the two counters after an upload. The two
 * lists must stay the same length and line up index by index, because each lookup takes a name's
 * index and reads the value there. addLabel allows duplicate names, and then only the first is
 * read or changed.
 */
package com.oblaren.gfc.GBStatistics.obj;

import java.util.ArrayList;

/**
 * One event and its labels, an ordered list of name and value. The counts are labels too: "count"
 * (since the last upload), "today_count", each label's own count, and "duration" (ms of the timed
 * events).
 */
public final class StatisticsObjEvent {
	private static final String COUNT = "count";
	private static final String TODAY_COUNT = "today_count";
	private static final String DURATION = "duration";

	public Object mLock = new Object();

	private String eventName = "";
	private String displayName = "";
	private final ArrayList<String> labelNames = new ArrayList<String>();
	private final ArrayList<String> labelValues = new ArrayList<String>();
	private boolean singleShot = false;
	/**
	 * -1 means no timer is running, so onEndTimer without onStartTimer counts nothing.
	 */
	private long timerStart = -1;

	public void setEventName(String name) {
		eventName = name;
	}

	public String getEventName() {
		return eventName;
	}

	public void setEventDisplayName(String name) {
		displayName = name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void addLabel(String name, String value) {
		labelNames.add(name);
		labelValues.add(value);
	}

	public int getLabelSize() {
		return labelNames.size();
	}

	public String getLabelName(int i) {
		return labelNames.get(i);
	}

	public String getLabelValue(int i) {
		return labelValues.get(i);
	}

	public void checkDefaultLabels() {
		for (String name : new String[] { COUNT, TODAY_COUNT }) {
			if (labelNames.indexOf(name) < 0) {
				addLabel(name, "0");
			}
		}
	}

	public void clearTodayFrequencyCount() {
		setLabel(TODAY_COUNT, 0);
	}

	/** A single-shot event counts once until it is uploaded. */
	public void setSingleShot() {
		singleShot = true;
	}

	public void onEvent() {
		checkDefaultLabels();
		// Once a single-shot event has count above 0, later events leave both counters alone. The
		// label overloads still change their own label after this early return.
		if (singleShot && getLong(COUNT) > 0) {
			return;
		}
		addTo(COUNT, 1);
		addTo(TODAY_COUNT, 1);
	}

	public void onEvent(String label) {
		onEvent();
		// The label itself is a counter: two calls with "ok" leave "ok" at "2", and count at 2
		// unless single-shot.
		addTo(label, 1);
	}

	public void onEvent(String label, String value) {
		onEvent();
		int i = labelNames.indexOf(label);
		if (i < 0) {
			addLabel(label, value);
		} else {
			labelValues.set(i, value);
		}
	}

	public void onStartTimer() {
		timerStart = System.currentTimeMillis();
	}

	public void onEndTimer() {
		if (timerStart >= 0) {
			onEvent();
			// Durations add up: timers of 120 ms and 80 ms give "duration" "200" until autoClear
			// removes it.
			addTo(DURATION, System.currentTimeMillis() - timerStart);
			timerStart = -1;
		}
	}

	/** After an upload: the counts start again from zero, today's count stays. */
	public void autoClear() {
		// The loop walks backwards because each remove shifts the later indices down by one.
		for (int i = labelNames.size() - 1; i >= 0; i--) {
			String name = labelNames.get(i);
			if (name.equals(COUNT)) {
				labelValues.set(i, "0");
			} else if (!name.equals(TODAY_COUNT)) {
				labelNames.remove(i);
				labelValues.remove(i);
			}
		}
	}

	private long getLong(String name) {
		int i = labelNames.indexOf(name);
		try {
			// A missing or unparsable value reads as 0, so addTo on a text label replaces the text
			// with n.
			return (i < 0) ? 0 : Long.parseLong(labelValues.get(i));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private void addTo(String name, long n) {
		setLabel(name, getLong(name) + n);
	}

	private void setLabel(String name, long value) {
		int i = labelNames.indexOf(name);
		if (i < 0) {
			addLabel(name, String.valueOf(value));
		} else {
			labelValues.set(i, String.valueOf(value));
		}
	}
}
