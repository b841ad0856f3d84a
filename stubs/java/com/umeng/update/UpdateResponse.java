/*
 * Stand-in for the Umeng update SDK (com.umeng.update), which can't be had here.
 */
package com.umeng.update;

import org.json.JSONObject;

public class UpdateResponse {
	public boolean hasUpdate;
	public String version;
	public String updateLog;
	public String path;
	public String new_md5;
	public String patch_md5;
	public String proto_ver;
	public String size;
	public String target_size;
	public boolean delta;

	public UpdateResponse(JSONObject json) {
		hasUpdate = "Yes".equalsIgnoreCase(json.optString("update"));
		version = json.optString("version", null);
		updateLog = json.optString("update_log", null);
		path = json.optString("path", null);
		new_md5 = json.optString("new_md5", null);
		patch_md5 = json.optString("patch_md5", null);
		proto_ver = json.optString("proto_ver", null);
		size = json.optString("size", null);
		target_size = json.optString("target_size", null);
		delta = json.optBoolean("delta", false);
	}
}
