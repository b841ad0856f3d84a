/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which can't be had here.
 */
package com.iflytek.cloud;

public final class RecognizerResult {
	private final String json;

	public RecognizerResult(String json) {
		this.json = json;
	}

	public String getResultString() {
		return json;
	}
}
