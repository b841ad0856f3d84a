/*
 * Stand-in for the Umeng push SDK (com.umeng.message), which can't be had here.
 */
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {
	public String custom;
	public Map<String, String> extra = new HashMap<String, String>();
}
