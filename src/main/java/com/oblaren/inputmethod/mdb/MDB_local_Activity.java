/*
 * Shows the locally installed word libraries in a grid and lets the user switch each one on or
 * off, update it, cancel an update or delete it. updateDataSource copies
 * MdbManager.localMdbEntites into list and nameList, which the adapter reads to draw rows. Each
 * row's widgets are tagged with the entity name plus a suffix, and onCheckedChanged, onClick and
 * the handler strip or append that suffix to find the entity. Tapping a row opens a reused detail
 * dialog whose buttons act on messageHolder.name. Update and cancel requests go to mHandler as
 * message codes, and download threads run through mThreadCache. Pause, stop and destroy each drop
 * pending messages, threads and temporary files.
 */
package com.oblaren.inputmethod.mdb;

import com.oblaren.inputmethod.R;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.oblaren.gbime.engine.EngineUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 描述：本地词库界面
 */
public class MDB_local_Activity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener,
		CompoundButton.OnCheckedChangeListener {

	private static final String TAG = "MDB_local_Activity";

	/** 列表项控件标签的后缀,便于区分控件以及分类 */
	private final static String TITLE = "title";
	/**
	 * The handler builds the same tags from the literal strings "title", "progress", "checkBox"
	 * and "button", so changing a value here without changing those breaks its lookups.
	 */
	private final static String PROGRESS = "progress";
	private final static String CHECKBOX = "checkBox";
	private final static String BUTTON = "button";

	/**
	 * Cap on libraries in use at once, enforced both when loading (extra ones are switched off in
	 * memory) and when the user ticks a checkbox.
	 */
	private static final int MAX_MDB_USED_COUNT = 5;

	/** 用于线程同步用的对象 */
	private Object object = new Object();

	private Button mLocalize_button; // listView头部的本地设置按钮
	private Button mOthertype_button; // listView头部的其他类型按钮

	private Dialog mDialog; // 单个词库信息弹出框
	/**
	 * Inflated once on the first row tap and kept as the dialog's content.
	 */
	private View mMessageView;

	/** 该变量用与存储本地的词库信息实体：[key:mName value:MdbEntity] */
	HashMap list;
	/** 词库名列表[mName] */
	ArrayList nameList;
	/** 已使用的词库个数 */
	private int usedCount = 0;

	/**
	 * Created lazily by onItemClick together with mDialog; its name field tells the dialog buttons
	 * which entity they act on.
	 */
	private MDB_local_ActivityMessageHolder messageHolder;

	/** 词库本地设置列表类 */
	GridView mListView;

	MDB_local_ActivityMyListAdapter listAdapter;

	/**
	 * Tracks download threads by entity name; its removeAll looks entities up in list, so it must
	 * run before list is cleared.
	 */
	MDB_local_ActivityThreadCache mThreadCache = new MDB_local_ActivityThreadCache(this);

	/**
	 * Receives message codes from the request and download threads and from the buttons here; a
	 * no-argument Handler binds to the looper of the thread that constructs the activity.
	 */
	Handler mHandler = new MDB_local_ActivityHandler(this);
	
	/**
	 * Labels of the dialog's update button, compared with its current text in onClick to choose
	 * between cancel and update.
	 */
	private String itemButtonCancelString;
	private String itemButtonUpdateString;

	/**
	 * Package-visible so the handler can close the detail dialog after a download ends, fails or a
	 * single update starts.
	 */
	final void dismissDialog() {
		if (null != mDialog && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	/**
	 * Opens the online library screen with title under "titleKey"; with CLEAR_TOP, an instance
	 * already in the task is reused and screens above it are closed.
	 */
	private void startIntent(String title) {
		Intent intent = new Intent(this, MDB_online_Activity.class);
		intent.putExtra("titleKey", title);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	private void updateDataSource() {
		// Loads the shared cache first if it is empty, so a first visit still has data.
		if (MdbManager.localMdbEntites.isEmpty()) {
			MdbManager.initMdbentites(this);
		}
		list.clear();
		nameList.clear();
		// usedCount is recomputed from zero on every rebuild.
		usedCount = 0;

		Iterator it = MdbManager.localMdbEntites.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			MdbEntity _mdbEntity = (MdbEntity) entry.getValue();
			// Entries without an entity or a name are skipped, since rows and tags are keyed by
			// name.
			if (_mdbEntity == null)
				continue;

			String mName = _mdbEntity.getName();
			if (mName == null)
				continue;

			list.put(mName, _mdbEntity);
			nameList.add(mName);

			if (_mdbEntity.isUsing()) {
				// Counts in-use entities up to MAX_MDB_USED_COUNT in the map's iteration order and
				// switches any further ones off in memory only; seven in-use entries leave the
				// first five on, usedCount at 5, and the last two off.
				if (usedCount == MAX_MDB_USED_COUNT) {
					_mdbEntity.setUsing(false); // 数据库允许超过上限的使用状态，这里是做应用层处理
				} else {
					usedCount++;
				}
			}
		}
		if (listAdapter != null) {
			listAdapter.notifyDataSetChanged();
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.widget.CompoundButton.OnCheckedChangeListener#onCheckedChanged(android.widget.CompoundButton,
	 * boolean)
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean checkState) {
		// The checkbox tag is the entity name plus "checkBox"; a tag such as "abccheckBox" looks
		// up "abc".
		Object tag = buttonView.getTag();
		if (null != tag && tag instanceof String) {
			String name = (String) tag;
			if (name.endsWith(CHECKBOX)) {
				name = name.substring(0, name.length() - CHECKBOX.length());
			}

			MdbEntity _mdbEntity = (MdbEntity) list.get(name);
			if (null == _mdbEntity) {
				return;
			}
			// Returns when the entity already matches, as when the adapter calls setChecked while
			// binding a row or the over-limit branch below unticks the box; without this those
			// calls would write to the database and shift usedCount again.
			if (_mdbEntity.isUsing() == checkState) {
				return;
			}

			// Ticking a sixth library is refused: with usedCount at 5 the box is unticked again
			// and nothing is saved.
			if (checkState && usedCount >= MAX_MDB_USED_COUNT) {
				Toast.makeText(this, getResources().getString(R.string.downloadutils_error_since_over_quantity), Toast.LENGTH_SHORT)
						.show();
				buttonView.setChecked(false);
			} else {
				String mName = _mdbEntity.getName();
				if (mName != null) {
					// 更新缓存
					MdbEntity _mdbEntity2 = (MdbEntity) MdbManager.localMdbEntites.get(name);
					if (_mdbEntity2 != null) {
						_mdbEntity2.setUsing(checkState);
					}
				}
				_mdbEntity.setUsing(checkState);

				// 更新数据库
				MdbOpenHelper helper = new MdbOpenHelper(this);
				// Persists the new state by name, opening and closing the helper for this one
				// write.
				helper.insert(mName, checkState);
				helper.close();

				// usedCount moves by one per real change, so it keeps matching the number of
				// ticked libraries.
				if (checkState) {
					usedCount++;
				} else {
					usedCount--;
				}

				// Tells MdbManager that the set of libraries in use has changed.
				MdbManager.hasUpdate = true;

				EngineUtils.logDebug(TAG, _mdbEntity.getDisplayName() + " setIsUsing " + checkState);

				EngineUtils.sendEvent(this, checkState ? "mdb_clicked_event" : "mdb_unclicked_event", _mdbEntity.getDisplayName());
			}
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// All click handling is serialized on one lock object.
		synchronized (object) {
			switch (v.getId()) {

			case R.id.mdb_online_layout_othertype_button:
				// 跳转至在线词库界面
				startIntent(EngineUtils.getStringByName(this, "mdb_online_layout_othertype_key"));
				break;

			case R.id.mdb_online_layout_localize_button:
				startIntent(EngineUtils.getStringByName(this, "mdb_online_layout_localize_key"));
				break;

			// Cancel button on a row whose library is updating; its tag is the name plus "button".
			case R.id.item_button:
				Object tag = v.getTag();
				if (null != tag && tag instanceof String) {
					String name = (String) tag;
					if (name.endsWith(BUTTON)) {
						name = name.substring(0, name.length() - BUTTON.length());
					}

					// 取消下载
					MdbManager.sendMsg(mHandler, 8, name);
				}
				break;

			case R.id.item_detail_update:
				// One view serves as both update and cancel; onItemClick set its text from the
				// install state, so the text decides the code sent: 8 cancels, 10 requests a
				// single update.
				CharSequence charSequence = ((TextView) v).getText();
				if (null != charSequence) {
					// messageHolder is non-null here, because the dialog views that reach this
					// branch are created together with it.
					MdbEntity _mdbEntity = (MdbEntity) list.get(messageHolder.name);
					if (null != _mdbEntity) {
						if (charSequence.toString().equals(itemButtonCancelString)) {
							// 发送取消命令
							MdbManager.sendMsg(mHandler, 8, _mdbEntity.getName());

						} else if (charSequence.toString().equals(itemButtonUpdateString)) {
							// 发送单个更新命令
							MdbManager.sendMsg(mHandler, 10, _mdbEntity.getName());
						}
					}
				}
				break;

			case R.id.item_detail_delete:
				MdbEntity _mdbEntity = (MdbEntity) list.get(messageHolder.name);
				// Deletion goes ahead only if the files were removed; an in-use library also frees
				// its slot in usedCount and raises hasUpdate.
				if (null != _mdbEntity && MdbManager.deleteLocalFile(this, _mdbEntity)) {
					if (_mdbEntity.isUsing()) {
						MdbManager.hasUpdate = true;
						usedCount--;
					}
					String mName = _mdbEntity.getName();
					list.remove(mName);
					nameList.remove(mName);
					listAdapter.notifyDataSetChanged();
					MdbManager.deleteMdbentites(this, mName);
				}
				// The dialog closes whether or not the deletion succeeded.
				dismissDialog();
				break;

			case R.id.item_detail_back:
				dismissDialog();
				break;
			default:
				break;
			}

		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.mdb_local_layout);
		// 绑定控件
		mListView = (GridView) findViewById(R.id.mdb_local_layout_listview);
		mLocalize_button = (Button) findViewById(R.id.mdb_online_layout_localize_button);
		mLocalize_button.setOnClickListener(this);
		mOthertype_button = (Button) findViewById(R.id.mdb_online_layout_othertype_button);
		mOthertype_button.setOnClickListener(this);

		itemButtonCancelString = EngineUtils.getStringByName(this, "mdb_message_cancel");
		itemButtonUpdateString = EngineUtils.getStringByName(this, "mdb_message_update");

		// list and nameList must exist before the adapter is attached, since getCount reads
		// nameList, and before updateDataSource fills them.
		list = new HashMap();
		nameList = new ArrayList();
		listAdapter = new MDB_local_ActivityMyListAdapter(this, this);
		mListView.setAdapter(listAdapter);
		mListView.setOnItemClickListener(this);

		updateDataSource();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		// Queued messages are dropped first, then download threads are stopped and their entities
		// reset, then temporary files are deleted.
		mHandler.removeCallbacksAndMessages(null);
		mThreadCache.removeAll();
		MdbManager.deleteAllTemporaryFile(this);
		list.clear();
		nameList.clear();
		if (listAdapter != null) {
			listAdapter.notifyDataSetChanged();
		}
		super.onDestroy();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View,
	 * int, long)
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The adapter sets each row's MDB_local_ActivityListHolder as its tag; any other tag, a
		// null name or a missing entity ignores the tap.
		Object tag = view.getTag();
		if (tag == null) {
			return;
		}
		if (!(tag instanceof MDB_local_ActivityListHolder)) {
			return;
		}

		String name = ((MDB_local_ActivityListHolder) tag).name;
		if (name == null) {
			return;
		}
		MdbEntity _mdbEntity = (MdbEntity) list.get(name);
		if (null == _mdbEntity) {
			return;
		}

		// The dialog and its views are built once and reused for every later tap; only the fields
		// set below change.
		if (null == messageHolder) {
			messageHolder = new MDB_local_ActivityMessageHolder(this);
			mMessageView = LayoutInflater.from(this).inflate(R.layout.mdb_local_item_layout, null);
			messageHolder.nameText = (TextView) mMessageView.findViewById(R.id.item_detail_name);
			messageHolder.countText = (TextView) mMessageView.findViewById(R.id.item_detail_wordscounter);
			messageHolder.keywordsText = (TextView) mMessageView.findViewById(R.id.item_detail_keywords);
			messageHolder.updateTimeText = (TextView) mMessageView.findViewById(R.id.item_detail_updatetime);
			messageHolder.updateText = (TextView) mMessageView.findViewById(R.id.item_detail_update);
			messageHolder.deleteText = (TextView) mMessageView.findViewById(R.id.item_detail_delete);
			messageHolder.backText = (TextView) mMessageView.findViewById(R.id.item_detail_back);
			messageHolder.updateText.setOnClickListener(this);
			messageHolder.deleteText.setOnClickListener(this);
			messageHolder.backText.setOnClickListener(this);

			mDialog = new Dialog(this, R.style.mdb_localize_dialog);
			mDialog.setCanceledOnTouchOutside(true);
			mDialog.setContentView(mMessageView);
		}
		boolean isDefault = _mdbEntity.isDefault();

		messageHolder.name = name;
		// Default libraries can be neither deleted nor updated.
		messageHolder.deleteText.setEnabled(!isDefault);
		messageHolder.updateText.setEnabled(!isDefault);
		if (_mdbEntity.getInstallState() == 3) { // 更新中的不允许删除
			// While updating (state 3), the update button turns into cancel and deletion stays
			// disabled even for non-default libraries.
			messageHolder.updateText.setText(itemButtonCancelString);
			messageHolder.deleteText.setEnabled(false);
		} else {
			messageHolder.updateText.setText(itemButtonUpdateString);
		}

		String _displayName = _mdbEntity.getDisplayName();
		messageHolder.nameText.setText(_displayName == null ? "" : _displayName);

		int _wordCounts = _mdbEntity.getWordCounts();
		// A word count of 0 shows as empty text rather than "0".
		messageHolder.countText.setText(_wordCounts == 0 ? "" : _wordCounts + "");

		String _keyWords = _mdbEntity.getKeyWords();
		messageHolder.keywordsText.setText(_keyWords == null ? "" : _keyWords);

		String _updateTime = _mdbEntity.getUpdateTime();
		messageHolder.updateTimeText.setText(_updateTime == null ? "" : _updateTime);

		mDialog.show();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		mHandler.removeCallbacksAndMessages(null);
		mThreadCache.removeAll();
		MdbManager.deleteAllTemporaryFile(this);
		dismissDialog();
		super.onPause();
		// The lists are cleared only after removeAll has used them to reset entities; onResume
		// rebuilds them.
		list.clear();
		nameList.clear();
		if (listAdapter != null) {
			listAdapter.notifyDataSetChanged();
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// updateDataSource clears again and recounts usedCount from the shared cache.
		list.clear();
		nameList.clear();
		updateDataSource();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// Same cleanup as onPause, except that the lists are kept.
		mHandler.removeCallbacksAndMessages(null);
		mThreadCache.removeAll();
		MdbManager.deleteAllTemporaryFile(this);
		dismissDialog();
	}

	
}
