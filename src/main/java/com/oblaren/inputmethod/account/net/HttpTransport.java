package com.oblaren.inputmethod.account.net;

import android.content.Context;

import com.oblaren.gfc.http.HttpExecutor;
import com.oblaren.gfc.http.RequestConfig;

import java.nio.charset.StandardCharsets;

/**
 * Sends an account request through the app's HttpExecutor; the reply body as text, or null.
 */
public final class HttpTransport {
	public static String execute(Context context, RequestConfig config) {
		byte[] body = new HttpExecutor(config).fetchBytes(context);
		return body == null ? null : new String(body, StandardCharsets.UTF_8);
	}
}
