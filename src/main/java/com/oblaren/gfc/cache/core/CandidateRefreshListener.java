package com.oblaren.gfc.cache.core;

/**
 * The cache core's shared state, emptied when the theme manager closes. Nothing in this build
 * puts anything in it, so clearing has nothing to drop.
 */
public final class CandidateRefreshListener {
	private static final CandidateRefreshListener INSTANCE = new CandidateRefreshListener();

	public static CandidateRefreshListener getInstance() {
		return INSTANCE;
	}

	public void clear() {
	}
}
