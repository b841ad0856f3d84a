/*
 * Stand-in for the Umeng feedback SDK: the conversation, kept in the app's preferences as JSON.
 * sync() marks the unsent user replies as sent and reports them; no server answers.
 */
package com.umeng.fb.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.fb.SyncListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Conversation {
	private final SharedPreferences store;
	private final List<Reply> replies = new ArrayList<Reply>();

	public Conversation(Context context) {
		store = context.getSharedPreferences("umeng_fb", Context.MODE_PRIVATE);
		try {
			JSONArray saved = new JSONArray(store.getString("replies", "[]"));
			for (int i = 0; i < saved.length(); i++) {
				JSONObject o = saved.getJSONObject(i);
				Reply reply = new Reply();
				reply.type = o.getString("type");
				reply.content = o.getString("content");
				reply.created_at = o.getLong("created_at");
				reply.sent = o.getBoolean("sent");
				replies.add(reply);
			}
		} catch (JSONException e) {
			replies.clear();
		}
	}

	public List<Reply> getReplyList() {
		return Collections.unmodifiableList(replies);
	}

	public void addUserReply(String content) {
		Reply reply = new Reply();
		reply.type = "user_reply";
		reply.content = content;
		reply.created_at = System.currentTimeMillis();
		replies.add(reply);
		save();
	}

	public void sync(SyncListener listener) {
		List<Reply> sent = new ArrayList<Reply>();
		for (Reply reply : replies) {
			if (!reply.sent) {
				reply.sent = true;
				sent.add(reply);
			}
		}
		save();
		listener.onSendUserReply(sent);
		listener.onReceiveDevReply(new ArrayList<Reply>());
	}

	private void save() {
		JSONArray saved = new JSONArray();
		try {
			for (Reply reply : replies) {
				saved.put(new JSONObject().put("type", reply.type).put("content", reply.content)
						.put("created_at", reply.created_at).put("sent", reply.sent));
			}
		} catch (JSONException e) {
			return;
		}
		store.edit().putString("replies", saved.toString()).apply();
	}
}
