/*
 * Single-character handwriting engine that collects stroke points into static arrays shared with
 * its DecodeTask candidate source. DecodeTask runs recognition on those arrays and zeroes the
 * count. init loads data through UserDictManager into GBHW.
 */
package com.oblaren.inputmethod.inputmode.handwrite.engine;

import android.content.Context;

import com.oblaren.gbime.engine.CandidateSource;
import com.oblaren.gbime.engine.EngineHolder;
import com.oblaren.gbime.engine.EngineUtils;
import com.oblaren.gbime.engine.GBHW;
import com.oblaren.gbime.engine.UserDictManager;
import com.oblaren.inputmethod.inputmode.handwrite.settings.HandWritePrefs;

public final class SingleWordEngine implements HandwriteEngine {
	private static SingleWordEngine instance;
	private Context context;
	private boolean enabled;
	private UserDictManager config;
	private CandidateSource engine;

	/**
	 * Buffer of 0x1000 shorts, that is 2048 pairs. resultChars has one slot more than the 20
	 * results DecodeTask requests.
	 */
	static short[] points = new short[0x1000];
	static int pointCount = 0;
	static char[] resultChars = new char[21];
	static int lastResult = -1;


	private SingleWordEngine(Context context) {
		this.context = context;
		HandWritePrefs.getInstance(context);
		engine = new DecodeTask(this, context);
		EngineHolder.getInstance(context);
	}

	/**
	 * Lazy singleton: the first caller's context is kept, and later contexts are ignored.
	 */
	public static SingleWordEngine getInstance(Context context) {
		if (instance == null) {
			instance = new SingleWordEngine(context);
		}
		return instance;
	}

	@Override
	public final CandidateSource getStatus() {
		return engine;
	}

	@Override
	public final void setRange(int from, int to) {
	}

	@Override
	public final void init(String data, int lang) {
		if (config == null) {
			config = new UserDictManager(context, 2, lang);
		}
		config.loadData(data);
		GBHW.init(config.getMainData(), 0);
	}

	@Override
	public final void setEnabled(boolean param) {
		enabled = param;
	}

	@Override
	public final boolean addPoint(int x, int y, int action) {
		boolean result = true;
		EngineUtils.logDebugTag("HandwriteSingleWordEngine", this.getClass().getName() + "#point"
				+ " x = " + x + " and" + " y = " + y + " and" + " action = " + action);
		// Each accepted action writes exactly two shorts, so pointCount stays even and two writes
		// fit while it is below 0x1000. When the buffer is full, the method returns true without
		// storing anything.
		if (pointCount >= 0x1000) {
			return result;
		}

		// Example: the points (10,20) and (12,22), then an end of stroke and an end of character,
		// fill slots 0 to 7 with 10,20,12,22,-1,0,-1,-1 and leave pointCount at 8. Any other
		// action code returns false.
		switch(action) {
		// a point of the stroke
		case 0:
			points[pointCount++] = (short)x;
			points[pointCount++] = (short)y;
			break;

		// end of a stroke
		case 1:
			points[pointCount++] = -1;
			points[pointCount++] = 0;
			break;

		// end of the character
		case 2:
			points[pointCount++] = -1;
			points[pointCount++] = -1;
			break;

		// discard the collected points
		case 3:
			pointCount = 0;
			break;

		default:
			result = false;
		}

		return result;
	}

	@Override
	public final void reset() {
		EngineUtils.logDebugTag("HandwriteSingleWordEngine", this.getClass().getName() + "#reset");
		if (engine != null) {
			EngineUtils.logDebugTag("HandwriteSingleWordEngine", this.getClass().getName() + "#reset coinciding != null");
			// A new zeroed buffer replaces the shared array before the candidate source is
			// flushed.
			points = new short[0x1000];
			engine.flush();
		}
	}

	@Override
	public final boolean isEnabled() {
		return enabled;
	}

}
