/*
 * Downloads the online theme list on a background thread and parses each entry into a ThemeInfo.
 * Progress goes out through ThemeManager.requestCallback, and the result rebuilds
 * ThemeManager.themeList. The reply is a JSON object whose "info" string holds a second JSON
 * object. That object's "value" string holds the array of theme objects. The manager's requesting
 * flag is raised for the run and lowered when it finishes or when no response arrives. Themes
 * flagged "new" (enabled) are placed ahead of the rest.
 */
package com.oblaren.inputmethod.theme;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.oblaren.gfc.http.HttpExecutor;
import com.oblaren.gfc.http.RequestConfig;
import com.oblaren.inputmethod.xueu.SettingsStore;

/** 从网络获得在线主题的线程 */
final class OnlineThemeThread extends Thread{
	private ThemeManager themeManager;
	private Context context;
	OnlineThemeThread(ThemeManager themeManager, Context context){
		super();
		this.themeManager = themeManager;
		this.context = context;
	}
	@Override
	public final void run() {
		System.out.println("ThemeManager requestThemeData....");
		// Raised before the network call so that ThemeManager.requestOnlineThemes does not start a
		// second thread while this one is working.
		themeManager.requesting = true;
		
		// The "online_theme_url" setting overrides this address; the literal is only the fallback.
		String url = SettingsStore.getString(context, "online_theme_url", "http://app.theme-server.example/api.php?op=theme&type=skin");
		RequestConfig config = new RequestConfig(url, false, 15000);
		HttpExecutor httpExecutor = new HttpExecutor(config);
		byte[] response = httpExecutor.fetchBytes(context);
		// A null response is reported through onThemeSelected, the same callback a parse failure
		// uses, and themeList is left as it was.
		if(response == null){
			System.out.println("request data is null");
			if(themeManager.requestCallback != null){
				themeManager.requestCallback.onThemeSelected();
			}
			themeManager.requesting = false;
			return;
		}

		// The list is emptied first and refilled only after parsing. Parsed themes are staged in
		// arr in the meantime.
		themeManager.themeList.clear();
		ArrayList arr = new ArrayList();
		try {
			String infoStr = new String(response);
			JSONObject obj = new JSONObject(infoStr);
			String info = obj.getString("info");
			JSONObject obj2 = new JSONObject(info);
			// 这两个字段必须存在，但其值未被使用
			obj2.getString("hasnextpage");
			Integer.valueOf(obj2.getString("startindex")).intValue();
			String array = obj2.getString("value");
			JSONArray arr2 = new JSONArray(array);
			int len = arr2.length();
			for (int i = 0; i < len; i++) {
				JSONObject json = arr2.getJSONObject(i);
				ThemeInfo theme = ThemeManager.parseThemeJson(json);
				ThemeUtils.saveThemeMetaInfo(theme);
				if(theme != null){
					// State 1 marks a theme whose resource zip already exists locally.
					if(ThemeManager.hasResourceFile(theme.themeName)){
						theme.state = 1;
					}
					if(themeManager.requestCallback != null){
						themeManager.requestCallback.onThemeLoaded(theme.themeName, theme);
					}
					arr.add(theme);
				}
			}
			if(themeManager.requestCallback != null){
				themeManager.requestCallback.onThemeRefresh();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// On malformed JSON, themes parsed before the error stay in arr and still reach
			// themeList below. onThemeRefresh is not sent in that case.
			if(themeManager.requestCallback != null){
				themeManager.requestCallback.onThemeSelected();
			}
		}
		// Two passes keep each group in its parsed order, e.g. [A(new), B, C(new)] becomes [A, C,
		// B].
		for (Iterator iterator = arr.iterator(); iterator.hasNext();) {
			ThemeInfo theme = (ThemeInfo) iterator.next();
			if(theme.enabled){
				themeManager.themeList.add(theme);
			}
		}
		for (Iterator iterator = arr.iterator(); iterator.hasNext();) {
			ThemeInfo theme = (ThemeInfo) iterator.next();
			if(!theme.enabled){
				themeManager.themeList.add(theme);
			}
		}
		arr.clear();
		themeManager.requesting = false;
	}
	
}
