package com.oblaren.inputmethod.account.http;

import org.apache.http.message.BasicNameValuePair;

/**
 * A request parameter of the account API.
 */
public final class NameValuePair extends BasicNameValuePair {
	public NameValuePair(String name, String value) {
		super(name, value);
	}
}
