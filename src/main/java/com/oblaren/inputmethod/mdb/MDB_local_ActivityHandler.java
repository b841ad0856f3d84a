/*
 * Runs on the looper of the thread that created the activity and turns message codes into entity
 * state changes and row updates. Code 10 starts a version check in a
 * MDB_local_ActivityRequestThread, which answers with 9 (already current), 2 (query failed) or 0
 * (new entity to download). Code 0 starts the download and sets install state 3; 3 carries
 * progress in arg1; 4 marks completion with state 1; 5 to 8 reset to state 2, with 8 meaning
 * cancel. Rows are found in the grid by name plus a suffix tag, and a row not on screen is
 * skipped, because the adapter redraws it later from entity state.
 */
package com.oblaren.inputmethod.mdb;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.oblaren.gbime.engine.EngineUtils;

class MDB_local_ActivityHandler extends Handler {
	final MDB_local_Activity activity;

	MDB_local_ActivityHandler(MDB_local_Activity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (Thread.currentThread().isInterrupted()) {
			return;
		}
		switch (msg.what) {
		case 0: { // 服务器有新版本，开始下载
			if (msg.obj == null || !(msg.obj instanceof MdbEntity)) {
				break;
			}
			MdbEntity temporaryEntity = (MdbEntity) msg.obj;
			String name = temporaryEntity.getName();
			MdbEntity _mdbEntity = (MdbEntity) activity.list.get(name);
			if (_mdbEntity != null) {
				// State 3 marks the library as updating: the adapter then shows progress and a
				// cancel button, and the dialog blocks deletion.
				_mdbEntity.setInstallState(3);// 更新中的不允许删除
				_mdbEntity.setRequestting(false);
				
				// 更新id与using
				temporaryEntity.setId(_mdbEntity.getId());
				temporaryEntity.setUsing(_mdbEntity.isUsing());
			}
			temporaryEntity.setRequestting(false);
			
			// The thread goes to mThreadCache, which starts it only while fewer than three cached
			// threads run; a name already in the cache keeps its old thread.
			Thread thread = MdbManager.downLoad(activity, activity.mHandler, temporaryEntity);
			if (null != thread) {
				activity.mThreadCache.add(name, thread);
			}

			// Shows the row's cancel button and progress at 0 and hides its checkbox;
			// findViewWithTag returns null when the row is not laid out.
			Button button = (Button) activity.mListView.findViewWithTag(name + "button");
			if (null != button) {
				button.setVisibility(View.VISIBLE);
				button.setEnabled(true);
			}
			CheckBox checkBox = (CheckBox) activity.mListView.findViewWithTag(name + "checkBox");
			if (null != checkBox) {
				checkBox.setVisibility(View.INVISIBLE);
				checkBox.setEnabled(false);
			}
			ProgressBar progressBar = (ProgressBar) activity.mListView.findViewWithTag(name + "progress");
			if (null != progressBar) {
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(0);
			}

		}
			break;

		case 2: // 查询失败
			if (msg.obj == null || !(msg.obj instanceof String)) {
				break;
			}
			String futrue_name = (String) msg.obj;
			MdbEntity local_query_mdbEntity = (MdbEntity) activity.list.get(futrue_name);
			if (local_query_mdbEntity != null) {
				// Clearing the requesting flag lets the library be checked again; code 9 does the
				// same.
				local_query_mdbEntity.setRequestting(false);
				Toast.makeText(
						activity,
						local_query_mdbEntity.getDisplayName()
								+ EngineUtils.getStringByName(activity, "mdb_online_nodatas_message"),
						Toast.LENGTH_SHORT) .show();
			}
			break;
			
		case 5:
		case 6:
		case 7:
		case 8: // 下载失败或取消
			if (msg.obj == null || !(msg.obj instanceof String)) {
				break;
			}
			String name = (String) msg.obj;
			// Codes 5 to 7 are failures and 8 is a cancel; all of them disconnect, return the
			// entity to state 2, free its thread slot and restore the checkbox, and only failures
			// show a toast.
			MdbManager.disConnect(name);
			MdbEntity _mdbEntity = (MdbEntity) activity.list.get(name);
			if (null != _mdbEntity) {
				_mdbEntity.setInstallState(2);
				activity.mThreadCache.remove(name);
				
				Button button = (Button) activity.mListView.findViewWithTag(name + "button");
				if (null != button) {
					button.setVisibility(View.INVISIBLE);
					button.setEnabled(false);
				}
				CheckBox checkBox = (CheckBox) activity.mListView.findViewWithTag(name + "checkBox");
				if (null != checkBox) {
					checkBox.setVisibility(View.VISIBLE);
					checkBox.setEnabled(true);
				}
				ProgressBar progressBar = (ProgressBar) activity.mListView.findViewWithTag(name + "progress");
				if (null != progressBar) {
					progressBar.setVisibility(View.INVISIBLE);
				}
				ProgressTextView lableBarPer = (ProgressTextView) activity.mListView.findViewWithTag(name + "title");
				if (null != lableBarPer) {
					lableBarPer.setProgress(0);
				}
				
				activity.dismissDialog();
				if (msg.what != 8) {
					Toast.makeText(activity, _mdbEntity.getDisplayName() + EngineUtils.getStringByName(activity, "mdb_update_failed"),
							Toast.LENGTH_SHORT).show();
				}
				// Removes the partial download's temporary file.
				MdbManager.deleteTemporaryFile(activity, _mdbEntity);
			}
			break;

		case 3: // 下载进度
			if (msg.obj == null || !(msg.obj instanceof String)) {
				break;
			}
			
			String name_downloading = (String) msg.obj;
			MdbEntity _mdbEntity_downloading = (MdbEntity) activity.list.get(name_downloading);
			// Progress for an unknown name, or for an entity no longer in state 3 such as one just
			// cancelled, is dropped.
			if (_mdbEntity_downloading == null) {
				return;
			}else if (_mdbEntity_downloading.getInstallState() != 3) {
				return;
			}
			ProgressBar progressBar = (ProgressBar) activity.mListView.findViewWithTag(name_downloading + "progress");
			if (null != progressBar) {
				// arg1 is applied unchanged to both the bar and the title's progress fill.
				progressBar.setProgress(msg.arg1);
				if (_mdbEntity_downloading != null) {
					_mdbEntity_downloading.setProgress(msg.arg1);
				}
			}
			ProgressTextView lableBarPer = (ProgressTextView) activity.mListView.findViewWithTag(name_downloading + "title");
			if (null != lableBarPer) {
				lableBarPer.setProgress(msg.arg1);
			}
			break;

		case 4: // 下载完成
			if (msg.obj == null || !(msg.obj instanceof String)) {
				break;
			}
			String target_item = (String) msg.obj;
			MdbEntity _mdbEntity_downloadcomplete = (MdbEntity) activity.list.get(target_item);
			if (_mdbEntity_downloadcomplete != null) {
				Toast.makeText(
						activity,
						_mdbEntity_downloadcomplete.getDisplayName()
								+ EngineUtils.getStringByName(activity, "downloadutils_notification_state_finished"),
						Toast.LENGTH_SHORT).show();
				// Removing the thread frees a slot, so the cache can start a waiting download.
				activity.mThreadCache.remove(target_item);
				
				if (_mdbEntity_downloadcomplete != null) {
					_mdbEntity_downloadcomplete.setInstallState(1);
					_mdbEntity_downloadcomplete.setProgress(0);
				}
				
				Button button = (Button) activity.mListView.findViewWithTag(target_item + "button");
				if (null != button) {
					button.setVisibility(View.INVISIBLE);
					button.setEnabled(false);
				}
				CheckBox checkBox = (CheckBox) activity.mListView.findViewWithTag(target_item + "checkBox");
				if (null != checkBox) {
					checkBox.setVisibility(View.VISIBLE);
					checkBox.setEnabled(true);
				}
				ProgressBar progressBar1 = (ProgressBar) activity.mListView.findViewWithTag(target_item + "progress");
				if (null != progressBar1) {
					progressBar1.setVisibility(View.INVISIBLE);
				}
				ProgressTextView labelProgressBarPer = (ProgressTextView) activity.mListView.findViewWithTag(target_item + "title");
				if (null != labelProgressBarPer) {
					labelProgressBarPer.setProgress(0);
				}
				
				activity.dismissDialog();
				MdbManager.deleteTemporaryFile(activity, _mdbEntity_downloadcomplete);

				// 从下载的XML重新读取词库信息并更新缓存
				String name_temp = _mdbEntity_downloadcomplete.getName();
				// Reads the library's XML back after download; if it parses, its data replaces
				// both the shared cache entry and the list entry, with the earlier in-use flag
				// kept.
				MdbEntity note = MdbManager.createMdbEntityFromXML(MdbManager.getLocalXMLFilePath(activity, name_temp));
				boolean isUsing = _mdbEntity_downloadcomplete.isUsing();
				if (isUsing) {
					// An in-use library that changed raises hasUpdate.
					MdbManager.hasUpdate = true;
				}
				if (null != note) {
					note.setUsing(isUsing);
					MdbEntity local = (MdbEntity) MdbManager.localMdbEntites.get(name_temp);
					if (null != local) {
						local.update(note);
					}
					_mdbEntity_downloadcomplete.update(note);
				}
				
				if (activity.listAdapter != null) {
					activity.listAdapter.notifyDataSetChanged();
				}
			}
			break;

		case 10: // 单个词库更新
			if (msg.obj == null || !(msg.obj instanceof String)) {
				break;
			}

			String local_name = (String) msg.obj;
			final MdbEntity _mdbEntity2 = (MdbEntity) activity.list.get(local_name);
			// If a check is already running for this library, only a wait message shows; an
			// unknown name does nothing.
			if (_mdbEntity2 == null || _mdbEntity2.isRequestting() ) { // 正在请求中，提示等待
				if (_mdbEntity2 != null) {
					Toast.makeText(activity, _mdbEntity2.getDisplayName() + EngineUtils.getStringByName(activity, "mdb_waitting_connection"), Toast.LENGTH_SHORT).show();
				}
				break;
			}

			// The request runs off the UI thread and reports back with code 0, 2 or 9.
			MDB_local_ActivityRequestThread requestThread = new MDB_local_ActivityRequestThread(this, _mdbEntity2, local_name);
			requestThread.start();
			
			activity.dismissDialog();
			break;

		case 9: // 已是最新版本
			if (msg.obj == null || !(msg.obj instanceof String)) {
				break;
			}
			String without_name = (String) msg.obj;
			MdbEntity _mdbEntity4 = (MdbEntity) activity.list.get(without_name);
			if (_mdbEntity4 != null) {
				_mdbEntity4.setRequestting(false);
				Toast.makeText(activity, _mdbEntity4.getDisplayName() + EngineUtils.getStringByName(activity, "mdb_without_update"), Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}
}
