package com.oblaren.gfc.GBStatistics.core;

import com.oblaren.gfc.GBStatistics.utils.StatisticsLog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.io.IOUtils;

final class StatisticsNetworkUtils {

	/** The server's answer to a GET of the url, or "" when there is none. */
	static String uploadWithResponse(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			InputStream in = connection.getInputStream();
			String answer = IOUtils.toString(in, "UTF-8");
			in.close();
			return answer.trim();
		} catch (Exception e) {
			StatisticsLog.e("upload failed: " + e);
			return "";
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/** The user upload answers with the user's id, a number. */
	static boolean checkUserId(String response) {
		return response != null && response.matches("[0-9]+");
	}
}
