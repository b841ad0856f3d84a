/*
 * A RequestConfig whose field map becomes a UTF-8 multipart form body; HttpExecutor.execute sends
 * any instance as a POST.
 */
package com.oblaren.gfc.http;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Set;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

public final class MultipartRequest extends RequestConfig {

	private HashMap fields = new HashMap();
	
	protected MultipartRequest() {
		super(null, 0);
	}

	/**
	 * Each map entry becomes a text part named by its key, with keys and values cast to String;
	 * returns null if the encoding is unsupported.
	 */
	public final MultipartEntity buildEntity() {
		try {
			MultipartEntity entity = new MultipartEntity();
			final Set keys = fields.keySet();
			for (final Object fieldName : keys) {
				entity.addPart((String) fieldName, new StringBody((String) fields.get(fieldName), Charset.forName("UTF-8")));
			}
			
			return entity;
		} catch (final UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
}
