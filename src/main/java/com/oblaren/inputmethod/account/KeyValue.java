/*
 * Key/value pair whose key is fixed at construction and whose index starts at -1.
 */
package com.oblaren.inputmethod.account;

public final class KeyValue {
	public int index;
	public final String key;
	public String value;

	public KeyValue(String key, String value) {
		super();
		index = -1;
		this.key = key;
		this.value = value;
	}
}
