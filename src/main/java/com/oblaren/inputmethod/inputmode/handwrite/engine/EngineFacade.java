/*
 * Lazy singleton that forwards every HandwriteEngine call to the SingleWordEngine singleton. Each
 * guarded call returns null or false, or does nothing, when no delegate is set, while init
 * forwards without a guard.
 */
package com.oblaren.inputmethod.inputmode.handwrite.engine;

import android.content.Context;

import com.oblaren.gbime.engine.CandidateSource;

public final class EngineFacade implements HandwriteEngine {
	private static EngineFacade instance;
	private HandwriteEngine delegate;

	private EngineFacade(Context context) {
		delegate = SingleWordEngine.getInstance(context);
	}

	/**
	 * The first context passed builds the instance and its delegate; later contexts are ignored.
	 */
	public static EngineFacade getInstance(Context context) {
		if (instance == null) {
			instance = new EngineFacade(context);
		}
		return instance;
	}

	@Override
	public final CandidateSource getStatus() {
		if (delegate != null) {
			return delegate.getStatus();
		}
		return null;
	}

	@Override
	public final void setRange(int from, int to) {
		if (delegate != null) {
			delegate.setRange(from, to);
		}
	}

	@Override
	public final void init(String data, int lang) {
		delegate.init(data, lang);
	}

	@Override
	public final void setEnabled(boolean enabled) {
		if (delegate != null) {
			delegate.setEnabled(enabled);
		}
	}

	@Override
	public final boolean addPoint(int x, int y, int action) {
		if (delegate != null) {
			return delegate.addPoint(x, y, action);
		}
		return false;
	}

	@Override
	public final void reset() {
		if (delegate != null) {
			delegate.reset();
		}
	}

	@Override
	public final boolean isEnabled() {
		if (delegate != null) {
			return delegate.isEnabled();
		}
		return false;
	}
}
