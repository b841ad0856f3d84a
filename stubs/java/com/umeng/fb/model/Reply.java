/* Stand-in for the Umeng feedback SDK: one reply of a conversation. */
package com.umeng.fb.model;

public class Reply {
	public String type;
	public String content;
	public long created_at;
	boolean sent;
}
