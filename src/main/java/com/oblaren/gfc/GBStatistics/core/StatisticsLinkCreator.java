/*
 * Builds the query strings that the uploads append: every value passes through encode, so each key
 * appears even when its value is null.
 */
package com.oblaren.gfc.GBStatistics.core;

import com.oblaren.gfc.GBStatistics.obj.StatisticsObjEvent;
import com.oblaren.gfc.GBStatistics.obj.StatisticsObjUser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * The query parts of the uploads: one for the user, one per label of an event.
 */
final class StatisticsLinkCreator {

	static String getUserLink(StatisticsObjUser user) {
		// A null device id still yields "&device_id=" followed directly by the next key.
		return "&device_id=" + encode(user.getDeviceId()) + "&user_id=" + encode(user.getUserId())
				+ "&is_update_user=" + encode(user.getIsUpdateUser())
				+ "&latest_update_date=" + encode(user.getLatestUpdateDate())
				+ "&version_code=" + encode(user.getPackageVersionCode())
				+ "&device_token=" + encode(user.getDeviceToken())
				+ "&account_name=" + encode(user.getAccountName())
				+ "&province=" + encode(user.getProvince()) + "&city=" + encode(user.getCity())
				+ "&address=" + encode(user.getAddress());
	}

	static ArrayList getEventLinkList(String uid, StatisticsObjEvent event) {
		ArrayList links = new ArrayList();
		String base = "&uid=" + encode(uid) + "&event=" + encode(event.getEventName())
				+ "&display_name=" + encode(event.getDisplayName());
		// An event with no labels yields an empty list; one with three labels yields three links
		// sharing the same uid, event and display name.
		for (int i = 0; i < event.getLabelSize(); i++) {
			links.add(base + "&label=" + encode(event.getLabelName(i)) + "&value="
					+ encode(event.getLabelValue(i)));
		}
		return links;
	}

	private static String encode(String s) {
		try {
			// UTF-8 is a charset every Java platform supports, so the empty-string fallback is not
			// reached in practice.
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}
}
