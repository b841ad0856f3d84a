package com.oblaren.inputmethod.account.http;

import java.util.List;

import org.apache.http.client.utils.URLEncodedUtils;

/**
 * Appends the encoded parameters to a base URL that may already hold a query or end in '?'.
 */
public final class UrlBuilder {
	public static String buildGetUrl(String base, List<NameValuePair> params) {
		String query = URLEncodedUtils.format(params, "UTF-8");
		if (base.endsWith("?") || base.endsWith("&")) {
			return base + query;
		}
		return base + (base.indexOf('?') < 0 ? "?" : "&") + query;
	}

	/** The transport sends every request as a GET, so the form goes in the query too. */
	public static String buildPostUrl(String base, List<NameValuePair> params) {
		return buildGetUrl(base, params);
	}
}
