/*
 * Supplies list rows for the feedback conversation. It reads the activity's shared conversation on
 * every call, so replies added elsewhere appear after notifyDataSetChanged. Each row is built from
 * one of two layouts, chosen by who wrote the reply, and filled with the reply text and its
 * creation time.
 */
package com.oblaren.inputmethod.umeng;

import com.oblaren.inputmethod.R;
import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.umeng.fb.model.Reply;

import java.text.SimpleDateFormat;
import java.util.Date;

final class ReplyAdapter extends BaseAdapter {
	private UMengFbActivity activity;

	ReplyAdapter(UMengFbActivity activity) {
		this.activity = activity;
	}

	@Override
	public final int getViewTypeCount() {
		return 2;
	}

	/**
	 * The count is read live from the conversation, so it changes as soon as a reply is added.
	 */
	public final int getCount() {
		return activity.conversation.getReplyList().size();
	}

	public final Object getItem(int position) {
		return activity.conversation.getReplyList().get(position);
	}

	/**
	 * Row ids are simply the positions.
	 */
	public final long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "ResourceAsColor", "SimpleDateFormat" })
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ReplyViewHolder viewHolder = null;
		Reply reply = activity.conversation.getReplyList().get(position);

		// Only a type of exactly dev_reply uses the developer layout; any other type, including
		// null, uses the user layout.
		if ("dev_reply".equals(reply.type)) {
			view = LayoutInflater.from(activity.context).inflate(
					R.layout.umeng_fb_item_dev, null);
			viewHolder = new ReplyViewHolder(this);
			viewHolder.contentView = (TextView) view
					.findViewById(R.id.umeng_fb_dev_reply);
			viewHolder.timeView = (TextView) view
					.findViewById(R.id.umeng_fb_dev_time);

		} else {
			view = LayoutInflater.from(activity.context).inflate(
					R.layout.umeng_fb_item_user, null);
			viewHolder = new ReplyViewHolder(this);
			viewHolder.contentView = (TextView) view
					.findViewById(R.id.umeng_fb_user_reply);
			viewHolder.timeView = (TextView) view
					.findViewById(R.id.umeng_fb_user_time);
		}

		viewHolder.contentView.setText(reply.content);
		viewHolder.contentView
				.setTextColor(activity.getResources().getColor(R.color.blue));
		// created_at is treated as milliseconds since the epoch. It is shown in the default time
		// zone with a two-digit year and four spaces before the time.
		Date date = new Date(reply.created_at);
		SimpleDateFormat sdf = new SimpleDateFormat("yy/MM/dd    HH:mm:ss");
		viewHolder.timeView.setText(sdf.format(date));
		return view;
	}
}
