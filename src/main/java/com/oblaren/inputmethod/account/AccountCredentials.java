/*
 * Holds the three string credentials (access key, session token, device uuid) used to sign account
 * requests; each starts null, can be set through the constructor or the setters, and isComplete
 * reports whether all three are set.
 */
package com.oblaren.inputmethod.account;

public final class AccountCredentials {
	private String accessKey = null;
	private String sessionToken = null;
	private String deviceUuid = null;

	public AccountCredentials () {
	}

	public AccountCredentials (String accessKey, String sessionToken, String deviceUuid) {
		this.accessKey = accessKey;
		this.sessionToken = sessionToken;
		this.deviceUuid = deviceUuid;
	}

	public final String getAccessKey () {
		return accessKey;
	}

	public final void setAccessKey (String accessKey) {
		this.accessKey = accessKey;
	}

	public final String getSessionToken () {
		return sessionToken;
	}

	public final void setSessionToken (String sessionToken) {
		this.sessionToken = sessionToken;
	}

	public final String getDeviceUuid () {
		return deviceUuid;
	}

	public final void setDeviceUuid (String deviceUuid) {
		this.deviceUuid = deviceUuid;
	}

	/**
	 * True only when no field is null; empty strings still count as present.
	 */
	public final boolean isComplete () {
		return accessKey != null &&
			   sessionToken != null &&
			   deviceUuid != null;
	}
}
