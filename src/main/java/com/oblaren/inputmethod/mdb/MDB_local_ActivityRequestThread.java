/*
 * Checks the server for a newer version of one library off the UI thread and reports the outcome
 * to the activity's handler by message code. It marks the entity as requesting, fetches bytes from
 * the single-library URL and parses them as JSON. An equal "version" sends 9, and a different one
 * builds a new entity and sends it with 0. A fetch failure, a missing version, a failed build or
 * any exception sends 2.
 */
package com.oblaren.inputmethod.mdb;

import com.oblaren.inputmethod.R;
import com.oblaren.gfc.http.RequestConfig;
import com.oblaren.gfc.http.HttpExecutor;

import org.json.JSONException;
import org.json.JSONObject;

class MDB_local_ActivityRequestThread extends Thread {
	final MDB_local_ActivityHandler handler;

	final MdbEntity mdbEntity;

	final String name;

	MDB_local_ActivityRequestThread(MDB_local_ActivityHandler handler, MdbEntity mdbEntity, String name) {
		super();
		this.handler = handler;
		this.mdbEntity = mdbEntity;
		this.name = name;
	}

	@Override
	public void run() {
		// Set here and cleared by the handler on codes 0, 2 and 9; while it is set, code 10 for
		// this library is refused.
		mdbEntity.setRequestting(true);
		// A boolean resource chooses which form of the request URL MdbManager builds.
		boolean isQueryAll = handler.activity.getResources().getBoolean(R.bool.gbime_test_key);
		String requestURL = MdbManager.getSingleRequestURL(handler.activity, isQueryAll, mdbEntity);
		RequestConfig request = new RequestConfig(requestURL, false, 15000);
		HttpExecutor downloader = new HttpExecutor(request);
		byte[] bytes = downloader.fetchBytes(handler.activity);
		if (bytes == null) {// 获取信息失败
			MdbManager.sendMsg(handler.activity.mHandler, 2, name);
		} else {
			try {

				JSONObject jsonDatas = new JSONObject(new String(bytes));
				if (jsonDatas.has("version")) {
					String localVersion = mdbEntity.getVersion();
					// Versions are compared for string equality only, so any difference, older or
					// newer, leads to a download.
					if (jsonDatas.getString("version").equals(localVersion)) { // 版本相同，无需更新
						MdbManager.sendMsg(handler.activity.mHandler, 9, name);
						return;
					}

					MdbEntity newEntity = MdbManager.createMdbEntityFromJSONObject(jsonDatas);
					if (newEntity != null) {
						MdbManager.sendMsg(handler.activity.mHandler, 0, newEntity);
					} else {
						MdbManager.sendMsg(handler.activity.mHandler, 2, name);
					}
				} else {
					MdbManager.sendMsg(handler.activity.mHandler, 2, name);
				}

			} catch (JSONException e) {
				MdbManager.sendMsg(handler.activity.mHandler, 2, name);
				e.printStackTrace();
				return;

			} catch (Exception e) {
				MdbManager.sendMsg(handler.activity.mHandler, 2, name);
				e.printStackTrace();
			}
		}
	}
}
