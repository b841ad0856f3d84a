/*
 * Holds a request's base URL, method flag, timeout and parameter list, and builds the URL with the
 * parameters appended as a UTF-8 query string. getParams returns the live list, so callers fill it
 * in place.
 */
package com.oblaren.gfc.http;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.client.utils.URLEncodedUtils;

public class RequestConfig {

	private final String url;
	private final int timeout;
	private final List params;
	private final boolean usePost;
	
	public RequestConfig(String url, int timeout) {
		
		super();

		params = new LinkedList();
		
		assert (url != null && url.length() > 0);
		assert (timeout > 0);
		
		this.url = url;
		this.usePost = false;
		this.timeout = timeout;
	}
	
	/**
	 * This constructor fixes the timeout at 15000 ms, whatever value is passed.
	 */
	public RequestConfig(String url, boolean usePost, int timeout) {
		
		super();

		this.params = new LinkedList();
		
		assert (url != null && url.length() > 0);
		
		this.url = url;
		this.usePost = usePost;
		this.timeout = 15 * 1000;
	}
	
	/**
	 * With params (q, "a b") and (n, "1") this yields base + "?q=a+b&n=1"; an empty list returns
	 * the bare URL.
	 */
	public final String getFullUrl() {
		String fullUrl;
		if (params == null || params.isEmpty()) {
			fullUrl = url;
		}
		else {
			final String parmString = URLEncodedUtils.format(params, "UTF-8");
			fullUrl = url + "?" + parmString;
		}
		return fullUrl;
	}
	
	public final boolean isPost() {
		return this.usePost;
	}
	
	public final List getParams() {
		return params;
	}

	public final int getTimeout() {
		return this.timeout;
	}

}
