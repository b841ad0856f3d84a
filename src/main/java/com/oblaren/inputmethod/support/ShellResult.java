package com.oblaren.inputmethod.support;

/**
 * What a shell command gave: its exit code and, when asked for, what it printed.
 */
public final class ShellResult {
	public final int code;
	public final String successMsg;
	public final String errorMsg;

	public ShellResult(int code, String successMsg, String errorMsg) {
		this.code = code;
		this.successMsg = successMsg;
		this.errorMsg = errorMsg;
	}
}
