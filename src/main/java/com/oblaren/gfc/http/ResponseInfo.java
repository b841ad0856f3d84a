/*
 * Built from an HttpResponse before the response is handed to a handler; the constructor reads the
 * protocol version, reason phrase and status code and stores none of them.
 */
package com.oblaren.gfc.http;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;

public final class ResponseInfo {

	public ResponseInfo(final HttpResponse response) {
		final ProtocolVersion respVersion = response.getStatusLine().getProtocolVersion();
		respVersion.getMajor();
		respVersion.getMinor();
		respVersion.getProtocol();
	      
		response.getStatusLine().getProtocolVersion();
		response.getStatusLine().getReasonPhrase();
		response.getStatusLine().getStatusCode();
	}

}
