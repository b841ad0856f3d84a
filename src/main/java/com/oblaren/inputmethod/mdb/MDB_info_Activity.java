/*
 * Runs a screen with two lists of MDB entries: a grid of entries stored on the device, each
 * switched on or off by a check box, and a tree of entries fetched from a server that can be
 * downloaded, updated or cancelled. Server data is fetched on a worker thread, parsed on the UI
 * thread into TreeElement nodes in mShowElements and MdbEntity objects in mOnlineMdbEntities, and
 * drawn by TreeAdapter. The local grid is drawn by MyListAdapter from list and nameList, which are
 * rebuilt from MdbManager.localMdbEntites. Download and version-check threads report to two
 * Handlers, mHandler for the local grid and handler for the tree, and these find a row's widgets
 * through view tags made of the entry name plus a suffix. ThreadCache queues download threads and
 * starts at most three at once, and onPause and onStop cancel them all and delete temporary files.
 */
package com.oblaren.inputmethod.mdb;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblaren.gbime.engine.EngineUtils;
import com.oblaren.gfc.http.HttpExecutor;
import com.oblaren.gfc.http.RequestConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the click, item-click and check-change listener for all of its own rows and
 * dialogs. Each callback therefore tells the source apart by view id, by the type of the view's
 * tag, or by the tag's text.
 */
public class MDB_info_Activity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener,
		CompoundButton.OnCheckedChangeListener {
	private static final String TAG = "MDB_info_Activity";

	/**
	 * These suffixes are appended to an entry name to build the view tags that the handlers pass
	 * to findViewWithTag. For example, entry "abc" gets a check box tagged "abccheckBox". Local
	 * rows use all four suffixes. Tree rows tag their button with the bare name and use only the
	 * progress and title suffixes.
	 */
	private static final String CHECKBOX = "checkBox";
	private static final String BUTTON = "button";
	private static final String TITLE = "title";
	private static final String PROGRESS = "progress";
	/**
	 * This is the cap on usedCount. onCheckedChanged refuses to switch an entry on once usedCount
	 * has reached it: it unchecks the box again and shows a toast.
	 */
	private static final int MAX_MDB_USED_COUNT = 100;

	/**
	 * Holds whichever detail dialog was built last, either by onItemClick for a local entry or by
	 * showMessage for an online one. Every new dialog replaces the reference, so dismissDialog
	 * closes only the most recent one.
	 */
	private Dialog mDialog;

	private View mMessageView;
	private View onMessageView;

	/**
	 * Adapter of mTreeList. Online handler messages 1, 2 and 11 refresh it once a request has
	 * finished.
	 */
	TreeAdapter mTreeAdapter;
	/**
	 * Uses the same adapter class on the category grid. Because TreeAdapter reads the activity's
	 * mShowElements, this grid shows the same rows as mTreeList.
	 */
	private TreeAdapter mCateAdapter;

	/**
	 * Maps an entry name to the entity parsed from the server. parseEntityJSON fills it, and
	 * TreeAdapter, showMessage and the online handler look entries up in it by the name stored in
	 * a row tag or holder.
	 */
	HashMap mOnlineMdbEntities;
	/**
	 * Flat list of the visible tree rows, in display order. Expanding a folder inserts its direct
	 * children right after it, and collapsing removes the deeper rows that follow it, so a row's
	 * position always matches its index here.
	 */
	ArrayList mShowElements;

	/**
	 * Rows of the local grid. nameList gives their order and list maps each name to its entity.
	 * updateDataSource clears and refills both lists together so they stay in step.
	 */
	MyListAdapter listAdapter;
	HashMap list;
	ArrayList nameList;

	private LinearLayout localIzeLayout;
	/**
	 * Holds the loading spinner and the no-data text of the online tree. While it is GONE, the
	 * online handler keeps hideDivider hidden after every message.
	 */
	RelativeLayout mJsonDownloadLayout;

	ImageView hideDivider;

	private ImageView localTriangleImage;

	private TextView localIzeText;
	private com.oblaren.inputmethod.mdb.MDB_info_Activity.MessageHolder messageHolder;
	private com.oblaren.inputmethod.mdb.MDB_info_Activity.onMessageHolder onMessageHolder;

	GridView mListView;
	private GridView mTreeCate;
	GridView mTreeList;
	ProgressBar downlodingProgressbar;
	TextView noDataTextview;
	/**
	 * Lock held for the whole of onClick.
	 */
	private Object object;

	private Drawable localOpenDrawable;
	private Drawable localNomalDrawable;

	/**
	 * onClick compares a button's current text with these strings to decide the action. The text
	 * shown on a button therefore doubles as the state that a click acts on.
	 */
	String itemButtonUpdateString;
	String itemButtonInstallString;
	String itemButtonDownloadedString;
	String itemButtonCancelString;

	/**
	 * These are the texts of the online detail dialog's download button, chosen by the entity's
	 * install state in showMessage.
	 */
	private String messageStopDownloadString;
	private String messageDownloadString;
	private String messageDownloadedString;

	ColorStateList itemButtonNormalColor;
	ColorStateList itemButtonCancelColor;
	private int itemTitleOpenColor;

	/**
	 * requestMdb sets this on its worker thread, and the online handler clears it on the UI thread
	 * on messages 1, 2 and 11.
	 */
	boolean isRequesting;
	/**
	 * Resource name of the request being parsed. parseEntityJSON resolves it and stores the result
	 * in each leaf entity's manager title key.
	 */
	private String titleKey;
	/**
	 * Flips on every click of localIzeLayout. It is true while the online tree is open.
	 */
	private boolean placeIsShow;

	/**
	 * onCheckedChanged raises or lowers this count, and a successful delete lowers it.
	 * updateDataSource resets it to zero.
	 */
	private int usedCount;

	ThreadCache mThreadCache;

	/**
	 * Text size and margins read in onCreate and applied by MyListAdapter when it inflates a new
	 * row.
	 */
	int titleLeftMargin;
	int titleTextSize;

	int itemFinishedtextColor;
	int itemTitleNormalColor;

	/**
	 * Keeps one download thread per name and runs at most MAX of them at a time.
	 */
	public static class ThreadCache {

		/**
		 * update starts a waiting thread only while fewer than this many started threads are
		 * counted.
		 */
		private static final int MAX = 3;

		/**
		 * Lock guarding threads and aliveThread. add, remove, removeAll and update all hold it, so
		 * calls from the UI thread and any other thread do not interleave.
		 */
		private Object object;

		/**
		 * Maps an entry name to its download thread. It includes threads still in state NEW, which
		 * are waiting for a free slot.
		 */
		private HashMap threads;

		/**
		 * Counts the threads this cache has started and not yet removed. remove lowers it only for
		 * threads that were started, and removeAll sets it back to 0.
		 */
		private int aliveThread;

		final MDB_info_Activity activity;

		public ThreadCache(MDB_info_Activity activity) {
			this.activity = activity;
			this.aliveThread = 0;
			threads = new HashMap();
			object = new Object();
		}

		/**
		 * Queues a thread under a name, then lets update start it at once if a slot is free. A
		 * null argument, or a name that is already queued or running, is ignored, so a second
		 * download of the same entry is dropped.
		 */
		public void add(String name, Thread thread) {
			synchronized (object) {
				if (name == null || thread == null || threads.get(name) != null) {
					return;
				}
				threads.put(name, thread);
				update();
			}
		}

		public void remove(String name) {
			synchronized (object) {
				if (name == null)
					return;
				Thread t = (Thread) threads.get(name);
				if (t == null) {
					return;
				}
				// Only a thread that was started holds a slot. A thread still waiting in state NEW
				// just leaves the queue, and the count is not lowered for it.
				if (t.getState() != Thread.State.NEW) {
					t.interrupt();
					aliveThread--;
				}
				threads.remove(name);
				// Freeing a slot lets the next waiting thread start here.
				update();
			}
		}

		/**
		 * Cancels every queued and running download. For each name it also looks the entity up in
		 * the activity's local list; when found, it disconnects, resets the state to 2 and deletes
		 * the temporary file. Entities are looked up by name even when no thread is stored.
		 */
		public void removeAll() {
			synchronized (object) {
				Iterator iterator = threads.keySet().iterator();
				while (iterator.hasNext()) {
					String key = (String) iterator.next();
					Thread t = (Thread) threads.get(key);
					if (t != null) {
						// Only RUNNABLE threads are interrupted. A thread that is blocked or
						// waiting is taken out of the map without an interrupt.
						if (t.getState() == Thread.State.RUNNABLE) {
							t.interrupt();
						}
						// Removing through the iterator keeps the keySet iteration valid while the
						// map shrinks.
						iterator.remove();
					}
					MdbEntity m = (MdbEntity) activity.list.get(key);
					if (m != null) {
						MdbManager.disConnect(m.getName());
						m.setInstallState(2);
						MdbManager.deleteTemporaryFile(activity, m);
					}
				}
				aliveThread = 0;
			}
		}

		/**
		 * Starts at most one waiting thread per call and skips threads that have already started.
		 * add and remove each call it once. Example: four adds in a row start threads one to three
		 * (aliveThread goes 0 to 3) and leave the fourth in state NEW. A later remove of a started
		 * thread lowers the count to 2 and starts the fourth. HashMap iteration order, not the
		 * order of adding, decides which waiting thread goes first.
		 */
		public void update() {
			synchronized (object) {
				if (aliveThread >= MAX)
					return;
				Iterator iterator = threads.entrySet().iterator();
				do {
					if (!iterator.hasNext())
						break;
					Map.Entry m = (java.util.Map.Entry) iterator.next();
					Thread t = (Thread) m.getValue();
					if (t == null || t.getState() != Thread.State.NEW)
						continue;
					t.start();
					aliveThread++;
					break;
				} while (true);
			}
		}
	}

	/**
	 * Draws one row per element of mShowElements. A folder row shows an arrow that is open or
	 * closed by its expanded flag. A leaf row shows an action button whose text and look follow
	 * MdbManager.getState for that entry.
	 */
	static class TreeAdapter extends BaseAdapter {
		private Drawable itemOpenDrawable;
		private int itemTitleOpenColor;
		private Drawable itemNormalDrawable;
		private int itemTitleNormalColor;
		private int itemButtonWidth;
		private int leftMargin;
		private float itemTextsize;
		private int itemFinishedtextColor;
		final MDB_info_Activity activity;

		/**
		 * Reads dimensions, drawables and colors once, so getView does not look them up again for
		 * every row.
		 */
		public TreeAdapter(MDB_info_Activity activity) {
			this.activity = activity;
			leftMargin = (int) EngineUtils.getDimen(activity, "mdb_item_textview_leftmargin", 16F);
			itemNormalDrawable = EngineUtils.getDrawableByName(activity, "mdb_online_itemstate_normal");
			itemOpenDrawable = EngineUtils.getDrawableByName(activity, "mdb_online_itemstate_open");
			itemButtonWidth = (int) EngineUtils.getDimen(activity, "mdb_online_item_button_width", 0.0F);
			itemTextsize = EngineUtils.getDimen(activity, "mdb_online_item_textview_textsize", 0.0F);
			itemFinishedtextColor = EngineUtils.getColorRes(activity, "mdb_layout_color");
			itemTitleNormalColor = EngineUtils.getColorRes(activity, "mdb_item_text_normal_color");
			itemTitleOpenColor = EngineUtils.getColorRes(activity, "mdb_item_text_pressed_color");
		}

		public int getCount() {
			return activity.mShowElements.size();
		}

		/**
		 * Returns the position itself; callers index mShowElements directly.
		 */
		public Object getItem(int i) {
			return Integer.valueOf(i);
		}

		public long getItemId(int i) {
			return i;
		}

		/**
		 * Reuses the holder stored in a recycled row's tag. Every widget is reset before binding
		 * because the row may last have shown another entry. Clearing the tags matters most: the
		 * handlers find widgets by tag, and a stale tag would send another entry's progress to
		 * this row.
		 */
		public View getView(int position, View view, ViewGroup viewgroup) {
			MDBHolder holder;
			View v;
			if (view == null) {
				holder = new MDBHolder(activity);
				v = LayoutInflater.from(activity).inflate(0x7f03001e, null);
				holder.itemTitle = (ProgressTextView) v.findViewById(0x7f0e00b8);
				holder.itemImageState = (ImageView) v.findViewById(0x7f0e00b7);
				holder.button = (Button) v.findViewById(0x7f0e00b9);
				holder.downProgressBar = (ProgressBar) v.findViewById(0x7f0e00b6);
				v.setTag(holder);
			} else {
				holder = (MDBHolder) view.getTag();
				v = view;
			}
			// 8 is View.GONE and 0 is View.VISIBLE, as used throughout this file.
			holder.downProgressBar.setVisibility(8);
			holder.itemImageState.setVisibility(8);
			holder.button.setVisibility(8);
			holder.itemImageState.clearAnimation();
			holder.itemTitle.setProgress(0F);
			holder.button.setTag(null);
			holder.downProgressBar.setTag(null);
			holder.itemTitle.setTag(null);
			TreeElement element = (TreeElement) activity.mShowElements.get(position);
			if (element != null) {
				String s = element.getName();
				holder.name = s;
				if (s != null) {
					holder.itemTitle.setText(s);
					holder.itemTitle.setTextSize(itemTextsize);
					holder.itemTitle.setUnfinishedTextColor(itemTitleNormalColor);
					// For an expanded folder, rotateView turns the open arrow by 45 degrees and
					// the title takes the pressed color.
					if (element.isExpanded()) {
						holder.itemTitle.setUnfinishedTextColor(itemTitleOpenColor);
						holder.itemImageState.setVisibility(0);
						activity.rotateView(holder.itemImageState, 45F, 0.0F, 0.5F);
						holder.itemImageState.setImageDrawable(itemOpenDrawable);
					} else if (element.hasChild() && !element.isExpanded()) {
						holder.itemImageState.setVisibility(0);
						holder.itemImageState.setImageDrawable(itemNormalDrawable);
					} else if (!element.hasChild()) {
						holder.button.setTag(s);
						holder.downProgressBar.setTag((new StringBuilder()).append(s).append("progress").toString());
						holder.itemTitle.setTag((new StringBuilder()).append(s).append("title").toString());
						holder.itemTitle.setFinishedTextColor(itemFinishedtextColor);
						holder.button.setBackgroundDrawable(EngineUtils.getDrawableByName(activity,
								"mdb_online_item_button_other_background"));
						holder.button.setTextColor(activity.itemButtonNormalColor);
						holder.button.setVisibility(0);
						holder.button.setEnabled(true);
						holder.button.setOnClickListener(activity);
						// The state is written back into the entity, so later clicks and handler
						// messages read the value shown here. When no entity is stored under the
						// name, the title stays the node name and the progress stays 0.
						MdbEntity mdbentity = (MdbEntity) activity.mOnlineMdbEntities.get(s);
						int state = MdbManager.getState(activity, mdbentity);
						int progress = 0;
						if (mdbentity != null) {
							holder.itemTitle.setText(mdbentity.getDisplayName());
							mdbentity.setInstallState(state);
							progress = mdbentity.getProgress();
						}
						// State 3 shows the cancel look and the stored progress on both the bar
						// and the title. State 4 shows the update text, state 2 the install text,
						// and state 1 a disabled button with the downloaded text and no
						// background. Any other state leaves the button text as it was.
						switch (state) {
						case 3:
							holder.button.setBackgroundDrawable(EngineUtils.getDrawableByName(activity,
									"mdb_online_item_button_cancel_background"));
							holder.button.setText(activity.itemButtonCancelString);
							holder.downProgressBar.setVisibility(0);
							holder.downProgressBar.setProgress(progress);
							holder.itemTitle.setProgress(progress);
							holder.button.setTextColor(activity.itemButtonCancelColor);
							break;

						case 4:
							holder.button.setText(activity.itemButtonUpdateString);
							break;

						case 2:
							holder.button.setText(activity.itemButtonInstallString);
							break;

						case 1:
							holder.button.setVisibility(0);
							holder.button.setText(activity.itemButtonDownloadedString);
							holder.button.setEnabled(false);
							holder.button.setBackgroundDrawable(null);
							break;
						}
					}
					// indent grows with the tree level
					int i = (leftMargin << 1) * (1 + element.getLevel());
					// Here i = 2·leftMargin·(1 + level). With leftMargin 16, a level 0 row gets i
					// = 32 and a title margin of 64, and a level 1 row gets i = 64 and 96. The
					// right margin leaves room for the button.
					holder.itemTitle.setMarginLeft((leftMargin << 1) + i);
					holder.itemTitle.setMarginRight(leftMargin + itemButtonWidth);
					android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) holder.itemImageState
							.getLayoutParams();
					// The arrow image sits at i, which is two margins to the left of the title.
					params.leftMargin = i;
				}
			}
			return v;
		}
	}

	/**
	 * Draws the local grid, one row per name in nameList with its entity from list.
	 */
	static class MyListAdapter extends BaseAdapter {

		final MDB_info_Activity activity;

		public MyListAdapter(MDB_info_Activity activity, Context context) {
			super();
			this.activity = activity;
		}

		public int getCount() {
			return activity.nameList.size();
		}

		public Object getItem(int i) {
			return Integer.valueOf(i);
		}

		public long getItemId(int i) {
			return i;
		}

		/**
		 * Listeners and fixed styling are set only when a row is inflated. Each bind hides all
		 * controls and then shows either the cancel button with progress (state 3) or the check
		 * box for every other state.
		 */
		public View getView(int position, View view, ViewGroup viewgroup) {
			ListHolder holder;
			if (view == null) {
				holder = new ListHolder(activity);
				view = LayoutInflater.from(activity).inflate(0x7f03001a, null);
				holder.progressBar = (ProgressBar) view.findViewById(0x7f0e0099);
				holder.textView = (ProgressTextView) view.findViewById(0x7f0e009a);
				holder.checkBox = (CheckBox) view.findViewById(0x7f0e009c);
				holder.button = (Button) view.findViewById(0x7f0e009b);
				holder.button.setOnClickListener(activity);
				holder.checkBox.setOnCheckedChangeListener(activity);
				holder.textView.setUnfinishedTextColor(activity.itemTitleNormalColor);
				holder.textView.setFinishedTextColor(activity.itemFinishedtextColor);
				holder.textView.setMarginLeft(activity.titleLeftMargin);
				holder.textView.setMarginRight(activity.titleLeftMargin * 3);
				holder.textView.setTextSize(activity.titleTextSize);
				view.setTag(holder);
			} else {
				holder = (ListHolder) view.getTag();
			}
			String s = (String) activity.nameList.get(position);
			if (s != null) {
				MdbEntity m = (MdbEntity) activity.list.get(s);
				if (m != null) {
					holder.name = s;
					holder.button.setEnabled(false);
					holder.checkBox.setEnabled(false);
					holder.button.setVisibility(4);
					holder.checkBox.setVisibility(4);
					holder.progressBar.setVisibility(4);
					// Tags are set before setChecked below. That call fires onCheckedChanged on a
					// recycled box, and the listener must find this row's name, not the previous
					// one's.
					holder.button.setTag((new StringBuilder()).append(s).append("button").toString());
					holder.checkBox.setTag((new StringBuilder()).append(s).append("checkBox").toString());
					holder.textView.setTag((new StringBuilder()).append(s).append("title").toString());
					holder.progressBar.setTag((new StringBuilder()).append(s).append("progress").toString());
					holder.textView.setText(m.getDisplayName());
					holder.textView.setProgress(0F);
					if (m.getInstallState() == 3) {
						holder.progressBar.setVisibility(0);
						holder.button.setVisibility(0);
						holder.button.setEnabled(true);
						holder.progressBar.setProgress(m.getProgress());
						holder.textView.setProgress(m.getProgress());
					} else {
						holder.checkBox.setEnabled(true);
						holder.checkBox.setVisibility(0);
						// The entity already equals the new checked value, so onCheckedChanged's
						// isUsing test makes the callback a no-op.
						holder.checkBox.setChecked(m.isUsing());
					}
				}
			}
			return view;
		}
	}
	
	/**
	 * View holder of a local row. name is the key that onItemClick uses to look the entity up in
	 * list.
	 */
	static class ListHolder {
		Button button;
		CheckBox checkBox;
		String name;
		ProgressBar progressBar;
		ProgressTextView textView;
		final MDB_info_Activity activity;

		ListHolder(MDB_info_Activity activity) {
			this.activity = activity;
		}
	}

	/**
	 * Views of the local detail dialog. name is what onClick reads when the dialog's update or
	 * delete text is clicked.
	 */
	static class MessageHolder {
		TextView backText;
		TextView countText;
		TextView deleteText;
		TextView keywordsText;
		String name;
		TextView nameText;
		TextView updateText;
		TextView updateTimeText;
		final MDB_info_Activity activity;

		MessageHolder(MDB_info_Activity activity) {
			this.activity = activity;
		}
	}

	/**
	 * View holder of a tree row. name is the node name, which onItemClick uses to look a leaf up
	 * in mOnlineMdbEntities.
	 */
	static class MDBHolder {
		Button button;
		ProgressBar downProgressBar;
		ImageView itemImageState;
		ProgressTextView itemTitle;
		String name;
		final MDB_info_Activity activity;

		MDBHolder(MDB_info_Activity activity) {
			this.activity = activity;
		}
	}

	/**
	 * Views of the online detail dialog that showMessage builds.
	 */
	static class onMessageHolder {
		TextView backButton;
		TextView countText;
		TextView downloadButton;
		TextView keywordsText;
		String name;
		TextView nameText;
		TextView updateTimeText;
		final MDB_info_Activity activity;

		onMessageHolder(MDB_info_Activity activity) {
			this.activity = activity;
		}
	}

	/**
	 * Creates the collections and the ThreadCache before onCreate, because the adapters and
	 * handlers read them as soon as they are attached.
	 */
	public MDB_info_Activity() {
		object = new Object();
		usedCount = 0;
		mThreadCache = new ThreadCache(this);
		placeIsShow = false;
		mShowElements = new ArrayList();
		mOnlineMdbEntities = new HashMap();
	}

	/**
	 * Hides the online tree and resets its header to the closed look. For each element that is
	 * still expanded, it removes every later element of a deeper level and clears the flag.
	 * Example: [A(0, expanded), a1(1), B(0)] becomes [A, B] with A collapsed.
	 */
	private void dismissOnlinePlaceGv() {
		mJsonDownloadLayout.setVisibility(8);
		mTreeList.setVisibility(8);
		localIzeText.setTextColor(itemTitleNormalColor);
		localTriangleImage.setImageDrawable(localNomalDrawable);
		rotateView(localTriangleImage, 0.0F, 0.0F, 0.5F);
		for (int i = 0; i < mShowElements.size(); i++) {
			TreeElement element = (TreeElement) mShowElements.get(i);
			ArrayList movelist = new ArrayList();
			if (element.isExpanded()) {
				for (int j = i + 1; j < mShowElements.size(); j++) {
					TreeElement element1 = (TreeElement) mShowElements.get(j);
					if (element1 != null && element.getLevel() < element1.getLevel()) {
						movelist.add(element1);
					}
				}
			}
			mShowElements.removeAll(movelist);
			element.setExpanded(false);
			mTreeAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * onCreate calls this first, so list, nameList, listAdapter and hideDivider exist before any
	 * request result reaches the handlers.
	 */
	private void initNativeGv() {
		mListView = (GridView) findViewById(0x7f0e0085);
		localIzeLayout = (LinearLayout) findViewById(0x7f0e0086);
		localTriangleImage = (ImageView) findViewById(0x7f0e0087);
		localTriangleImage.setImageDrawable(localNomalDrawable);
		localIzeText = (TextView) findViewById(0x7f0e0088);
		localIzeText.setTextColor(itemTitleNormalColor);
		localIzeLayout.setOnClickListener(this);

		hideDivider = (ImageView) findViewById(0x7f0e008d);

		list = new HashMap();
		nameList = new ArrayList();
		listAdapter = new MyListAdapter(this,this);
		mListView.setAdapter(listAdapter);
		mListView.setOnItemClickListener(this);
		updateDataSource();
	}

	/**
	 * Starts the second server request, with the other-type key, into the same mShowElements. If
	 * the first request has already set isRequesting, this call starts nothing.
	 */
	private void initOnlineCateGv() {
		mTreeCate = (GridView) findViewById(0x7f0e008e);
		mCateAdapter = new TreeAdapter(this);
		mTreeCate.setAdapter(mCateAdapter);
		mTreeCate.setOnItemClickListener(this);
		titleKey = "mdb_online_layout_othertype_key";
		requestMdbData(getApplicationContext(), titleKey);
	}

	/**
	 * Runs from onCreate and again when the no-data text is clicked. Each run attaches a new
	 * TreeAdapter and starts the localize request with the spinner showing.
	 */
	private void initOnlineData() {
		mTreeList = (GridView) findViewById(0x7f0e0089);
		mJsonDownloadLayout = (RelativeLayout) findViewById(0x7f0e008a);
		downlodingProgressbar = (ProgressBar) findViewById(0x7f0e008b);
		noDataTextview = (TextView) findViewById(0x7f0e008c);
		noDataTextview.setOnClickListener(this);
		downlodingProgressbar.setVisibility(0);
		noDataTextview.setVisibility(8);
		mTreeAdapter = new TreeAdapter(this);
		mTreeList.setAdapter(mTreeAdapter);
		mTreeList.setOnItemClickListener(this);
		titleKey = "mdb_online_layout_localize_key";
		requestMdbData(getApplicationContext(), titleKey);
	}

	private void initOnlinePlaceGv() {
		mTreeList.setVisibility(0);
		mJsonDownloadLayout.setVisibility(0);
		rotateView(localTriangleImage, 45F, 0.0F, 0.5F);
		localTriangleImage.setImageDrawable(localOpenDrawable);
		localIzeText.setTextColor(itemTitleOpenColor);
	}

	/**
	 * Builds the tree recursively. Whether the key "haschild" is present decides the node kind;
	 * its value is ignored. A folder also needs a "value" array; its node is named by displayName,
	 * and its children are parsed into it. Any other object is a leaf: its entity is stored by
	 * name, overwriting an earlier one with the same name. A leaf under a folder takes the
	 * folder's full name as its type. A JSONException ends only the call that raised it.
	 */
	private void parseEntityJSON(JSONObject obj, TreeElement treeelement) {
		try {
			boolean isfileFolder = obj.has("haschild");
			if (isfileFolder && obj.has("value")) {
				String displayName = obj.getString("displayName");
				// An empty display name drops the folder together with everything below it.
				if (MdbManager.isEmptyString(displayName))
					return;
				TreeElement treeelement1 = new TreeElement(displayName);
				// A null parent means top level: the node goes straight into mShowElements. Nodes
				// nested deeper are shown only when their parent is expanded.
				if (treeelement == null) {
					mShowElements.add(treeelement1);
				} else {
					treeelement.addChild(treeelement1);
				}
				JSONArray array = obj.getJSONArray("value");
				for (int i = 0; i < array.length(); i++) {
					parseEntityJSON(array.getJSONObject(i), treeelement1);
				}

			} else if (!isfileFolder) {
				MdbEntity mdbentity = MdbManager.createMdbEntityFromJSONObject(obj);
				if (mdbentity == null)
					return;
				String name = mdbentity.getName();
				if (MdbManager.isEmptyString(name))
					return;
				mOnlineMdbEntities.put(name, mdbentity);
				TreeElement treeelement2 = new TreeElement(name);
				if (treeelement != null) {
					treeelement.addChild(treeelement2);
					String type = treeelement.getFullName();
					mdbentity.setType(type);
					mdbentity.setManagerTileKey(EngineUtils.getStringByName(this, titleKey));
				} else {
					mShowElements.add(treeelement2);
				}
			}
		} catch (JSONException jsonexception) {
			jsonexception.printStackTrace();
		}
	}

	/**
	 * Type 1 is Animation.RELATIVE_TO_SELF, so (0, 0.5) pivots on the middle of the left edge. A
	 * zero duration with fillAfter gives an instant rotation that stays in place. Clearing first
	 * lets a later call, such as a rotation to 0 degrees, replace the earlier one.
	 */
	final void rotateView(View v, float toDegrees, float pivotXValue, float pivotYValue) {
		if (v == null)
			return;
		v.clearAnimation();
		RotateAnimation rotateanimation = new RotateAnimation(0.0F, toDegrees, 1, pivotXValue, 1, pivotYValue);
		rotateanimation.setFillAfter(true);
		rotateanimation.setDuration(0L);
		rotateanimation.setRepeatCount(1);
		v.startAnimation(rotateanimation);
	}

	final void dismissDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	/**
	 * An entity without a download URL is skipped. The thread reports to the online handler and
	 * waits in mThreadCache until a slot is free, so the download may not start at once.
	 */
	final void downLoad(MdbEntity m) {
		if ((m != null) && (m.getDownloadURL() != null)) {
			String name = m.getName();
			Thread t = MdbManager.downLoad(this, handler, m);
			if (t != null) {
				mThreadCache.add(name, t);
			}
		}
	}

	/**
	 * Fills a new dialog for an online entry. A word count of 0 and any null text appear as empty
	 * strings. The download button's tag carries the name, so onClick can fetch the entity again,
	 * and its text follows the install state. A state outside 1 to 4 leaves the layout's default
	 * text.
	 */
	private void showMessage(MdbEntity m) {
		if (m == null) {
			return;
		}
		onMessageHolder = new onMessageHolder(this);
		onMessageView = LayoutInflater.from(this).inflate(0x7f03001d, null);
		onMessageHolder.nameText = (TextView) onMessageView.findViewById(0x7f0e0095);
		onMessageHolder.countText = (TextView) onMessageView.findViewById(0x7f0e0096);
		onMessageHolder.keywordsText = (TextView) onMessageView.findViewById(0x7f0e0097);
		onMessageHolder.updateTimeText = (TextView) onMessageView.findViewById(0x7f0e0098);
		onMessageHolder.downloadButton = (TextView) onMessageView.findViewById(0x7f0e00b3);
		onMessageHolder.backButton = (TextView) onMessageView.findViewById(0x7f0e00b4);
		onMessageHolder.downloadButton.setOnClickListener(this);
		onMessageHolder.backButton.setOnClickListener(this);
		mDialog = new Dialog(this, 0x7f0d0002);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.setContentView(onMessageView);
		String s = m.getName();
		String displayName = m.getDisplayName();
		onMessageHolder.name = s;
		onMessageHolder.nameText.setText(s == null ? "" : displayName);
		int count = m.getWordCounts();
		onMessageHolder.countText.setText(count != 0 ? (new StringBuilder()).append("").append(count).toString() : "");
		String keywords = m.getKeyWords();
		onMessageHolder.keywordsText.setText(keywords == null ? "" : keywords);
		String updatetime = m.getUpdateTime();
		onMessageHolder.updateTimeText.setText(updatetime == null ? "" : updatetime);
		onMessageHolder.downloadButton.setEnabled(true);
		onMessageHolder.downloadButton.setTag(s);
		switch (m.getInstallState()) {
		case 4:
			onMessageHolder.downloadButton.setText(itemButtonUpdateString);
			break;

		case 3:
			onMessageHolder.downloadButton.setText(messageStopDownloadString);
			break;

		case 2:
			onMessageHolder.downloadButton.setText(messageDownloadString);
			break;

		case 1:
			onMessageHolder.downloadButton.setEnabled(false);
			onMessageHolder.downloadButton.setText(messageDownloadedString);
			break;
		}

		onMessageHolder.backButton.setTag(s);
		mDialog.show();
	}

	/**
	 * The network fetch blocks, so this runs only on the thread started by requestMdbData.
	 * Failures map to message 2: no data, a missing "value" key, or a value that is not an array.
	 * A value that reads as "null" maps to message 11. Anything else is parsed and followed by
	 * message 1.
	 */
	final synchronized void requestMdb(Context context, final String title) {
		// Runs on a worker thread. The flag is cleared only by the online handler on messages 1, 2
		// and 11, so until one of them arrives requestMdbData ignores new calls. The two requests
		// that the screen starts together fill the same lists, so they run one after the other.
		// The tree keeps the nodes of every request, so the entities are dropped only while no
		// node shows them.
		isRequesting = true;
		if (mShowElements.isEmpty()) {
			mOnlineMdbEntities.clear();
		}
		// The boolean resource selects which URL getRequestURL builds.
		boolean debug = getResources().getBoolean(0x7f0c0001);
		String requesturl = MdbManager.getRequestURL(this, EngineUtils.getStringByName(this, title), debug);
		RequestConfig config = new RequestConfig(requesturl, 15000);
		HttpExecutor httpExecutor = new HttpExecutor(config);
		byte data[] = httpExecutor.fetchBytes(context);
		if (data == null) {
			handler.sendEmptyMessage(2);
			return;
		}
		try {
			// The bytes are decoded with the platform default charset.
			String string = new String(data);
			JSONObject json = new JSONObject(string);
			// getString turns an array value into its JSON text and a JSON null into "null", so
			// this test catches only a null value.
			String value = (String) json.getString("value");
			if (value.equals("null")) {
				handler.sendEmptyMessage(11);
				return;
			}
			JSONArray array = json.getJSONArray("value");
			// The objects are collected on the worker thread, so the UI thread does only the tree
			// building.
			final ArrayList objects = new ArrayList();
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonobject = array.getJSONObject(i);
				objects.add(jsonobject);
			}
			// The grids read the same lists as they lay out, so the entries join them on the UI
			// thread, ahead of message 1, with this request's title for their leaves.
			runOnUiThread(new Runnable() {
				public void run() {
					titleKey = title;
					for (int i = 0; i < objects.size(); i++) {
						parseEntityJSON((JSONObject) objects.get(i), null);
					}
				}
			});
			handler.sendEmptyMessage(1);
		} catch (JSONException jsonexception) {
			handler.sendEmptyMessage(2);
			jsonexception.printStackTrace();
		}
	}

	/**
	 * Drops the call while a request is still in flight. Otherwise it starts a worker thread,
	 * because requestMdb blocks on the network.
	 */
	private void requestMdbData(final Context context, final String title) {
		if (isRequesting) {
			return;
		} else {
			new Thread() {
				public void run() {
					requestMdb(context, title);
				}
			}.start();
			return;
		}
	}

	/**
	 * Loads MdbManager.localMdbEntites the first time, then rebuilds list and nameList from it.
	 * Null entities and null names are skipped, and rows follow the map's iteration order. The
	 * adapter check covers calls made before listAdapter exists.
	 */
	final void updateDataSource() {
		if (MdbManager.localMdbEntites.isEmpty()) {
			MdbManager.initMdbentites(this);
		}
		list.clear();
		nameList.clear();
		usedCount = 0;
		Iterator iterator = MdbManager.localMdbEntites.entrySet().iterator();
		do {
			if (!iterator.hasNext()) {
				break;
			}
			java.util.Map.Entry entry = (java.util.Map.Entry) iterator.next();
			MdbEntity entity = (MdbEntity) entry.getValue();
			if (entity != null) {
				String name = entity.getName();
				if (name != null) {
					list.put(name, entity);
					nameList.add(name);
				}
			}
		} while (true);
		if (listAdapter != null) {
			listAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Strips the suffix from the tag, so "abccheckBox" gives "abc". Nothing happens when the
	 * entity already holds the new value, which covers setChecked calls made while binding rows. A
	 * change updates both entities, stores it through MdbOpenHelper, adjusts usedCount and sets
	 * MdbManager.hasUpdate.
	 */
	public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
		Object obj = compoundbutton.getTag();
		if (obj == null || (!(obj instanceof String)))
			return;
		String name = (String) obj;
		if (name.endsWith(CHECKBOX))
			name = name.substring(0, name.length() - CHECKBOX.length());
		MdbEntity mdbentity = (MdbEntity) list.get(name);
		if (mdbentity == null)
			return;
		if (mdbentity.isUsing() != flag) {
			if ((flag) && (usedCount >= MAX_MDB_USED_COUNT)) {
				// A duration of 0 is Toast.LENGTH_SHORT.
				Toast.makeText(this, getResources().getString(0x7f070160), 0).show();
				compoundbutton.setChecked(false);
				return;
			}
			String name1 = mdbentity.getName();
			if (name1 != null) {
				MdbEntity mdbentity1 = (MdbEntity) MdbManager.localMdbEntites.get(name);
				if (mdbentity1 != null) {
					mdbentity1.setUsing(flag);
				}
			}
			mdbentity.setUsing(flag);
			MdbOpenHelper helper = new MdbOpenHelper(this);
			helper.insert(name1, flag);
			helper.close();
			if (flag) {
				usedCount++;
			} else {
				usedCount--;
			}
			MdbManager.hasUpdate = true;
			EngineUtils.logDebug("MDB_info_Activity", (new StringBuilder()).append(mdbentity.getDisplayName())
					.append(" setIsUsing ").append(flag).toString());
			EngineUtils.sendEvent(this, flag ? "mdb_clicked_event" : "mdb_unclicked_event", mdbentity.getDisplayName());
		}
	}

	/**
	 * Dispatches twice for every click. The id switch handles the header, the local dialog, the
	 * no-data text and the local cancel button. After it, a Button is handled by its tag and text,
	 * and any other TextView by its id. Button extends TextView, so the else branch sees only
	 * plain text views.
	 */
	public void onClick(View view) {
		synchronized (object) {
			switch (view.getId()) {
			case 0x7f0e0086:
				placeIsShow = !placeIsShow;
				if (placeIsShow) {
					initOnlinePlaceGv();
					hideDivider.setVisibility(0);
					// The divider stays visible only while the spinner or the no-data text is
					// showing.
					if ((noDataTextview.getVisibility() == View.GONE) && (downlodingProgressbar.getVisibility() == View.GONE)) {
						hideDivider.setVisibility(View.GONE);
					}
				} else {
					dismissOnlinePlaceGv();
					hideDivider.setVisibility(View.GONE);
				}
				break;
			case 0x7f0e0092: {
				TextView textview = (TextView) view;
				CharSequence charsequence = textview.getText();
				if (charsequence == null) {
					return;
				}
				// The dialog text decides the action. The cancel text sends 8 to mHandler, and the
				// update text sends 10, which starts a version check for this entry.
				MdbEntity entity = (MdbEntity) list.get(messageHolder.name);
				if (entity != null) {
					if (charsequence.toString().equals(itemButtonCancelString)) {
						MdbManager.sendMsg(mHandler, 8, entity.getName());
					} else if (charsequence.toString().equals(itemButtonUpdateString)) {
						MdbManager.sendMsg(mHandler, 10, entity.getName());
					}
				}
				break;
			}
			case 0x7f0e0093: {
				MdbEntity mdbentity = (MdbEntity) list.get(messageHolder.name);
				// The entry leaves the local grid only if its file was deleted. The tree is
				// refreshed so that getState can recompute the matching online row.
				if (mdbentity != null && MdbManager.deleteLocalFile(this, mdbentity)) {
					if (mdbentity.isUsing()) {
						MdbManager.hasUpdate = true;
					}
					String name = mdbentity.getName();
					list.remove(name);
					nameList.remove(name);
					listAdapter.notifyDataSetChanged();
					MdbManager.deleteMdbentites(this, name);
					usedCount--;
					mTreeAdapter.notifyDataSetChanged();
				}
				dismissDialog();
				break;
			}
			case 0x7f0e0094:
				dismissDialog();
				break;
			// Clicking the no-data text retries the server request.
			case 0x7f0e008c:
				noDataTextview.setVisibility(8);
				hideDivider.setVisibility(0);
				initOnlineData();
				break;
			case 0x7f0e009b: {
				Object tag = view.getTag();
				if ((tag != null) && (tag instanceof String)) {
					String s = (String) tag;
					// Local row buttons carry the name plus "button", which is stripped before the
					// cancel message goes to mHandler.
					if (s.endsWith(BUTTON))
						s = s.substring(0, s.length() - BUTTON.length());
					MdbManager.sendMsg(mHandler, 8, s);
				}
				break;
			}
			}

			if (view instanceof Button) {
				Button button = (Button) view;
				Object tag = button.getTag();
				if ((tag == null) || (!(tag instanceof String))) {
					return;
				}
				CharSequence charsequence = button.getText();
				String s = (String) tag;
				if ((charsequence == null) || (s == null)) {
					return;
				}
				// Tree buttons carry the bare name. The install or update text sends 0 to the
				// online handler, which starts a download, and the cancel text sends 8.
				if ((charsequence.equals(itemButtonInstallString))
						|| (charsequence.equals(itemButtonUpdateString))) {
					MdbManager.sendMsg(handler, 0, s);
				} else if (charsequence.equals(itemButtonCancelString)) {
					MdbManager.sendMsg(handler, 8, s);
				}
			} else if (view instanceof TextView) {
				TextView textview = (TextView) view;
				switch (textview.getId()) {
				case 0x7f0e00b3:
					Object ob = textview.getTag();
					if ((ob != null) && (ob instanceof String)) {
						String s = (String) ob;
						MdbEntity mdbentity = (MdbEntity) mOnlineMdbEntities
								.get(s);
						if (mdbentity != null) {
							// The online dialog acts on the stored state rather than on the button
							// text: states 4 and 2 download, state 3 cancels. Either way the
							// dialog closes.
							switch (mdbentity.getInstallState()) {
							case 4:
							case 2:
								MdbManager.sendMsg(handler, 0, mdbentity.getName());
								dismissDialog();
								break;
							case 3:
								MdbManager.sendMsg(handler, 8, mdbentity.getName());
								dismissDialog();
								break;
							}
						}
					}
					break;
				case 0x7f0e00b4:
					dismissDialog();
					break;
				}
			}
		}
	}

	/**
	 * Strings, colors and drawables are loaded before the init calls because the adapters and the
	 * init methods read them. initNativeGv runs first so the local collections exist before any
	 * online result arrives.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(0x7f030018);
		itemButtonCancelString = EngineUtils.getStringByName(this, "mdb_message_cancel");
		itemButtonDownloadedString = EngineUtils.getStringByName(this, "mdb_message_downloaded");
		itemButtonInstallString = EngineUtils.getStringByName(this, "mdb_message_install");
		itemButtonUpdateString = EngineUtils.getStringByName(this, "mdb_message_update");
		messageStopDownloadString = EngineUtils.getResString(this, 0x7f07014d);
		messageDownloadString = EngineUtils.getResString(this, 0x7f07014c);
		messageDownloadedString = EngineUtils.getResString(this, 0x7f07014e);
		itemButtonNormalColor = getResources().getColorStateList(0x7f08004f);
		itemButtonCancelColor = getResources().getColorStateList(0x7f08004e);
		titleTextSize = (int) EngineUtils.getDimen(this, "mdb_local_item_textview_textsize", 0.0F);
		titleLeftMargin = (int) EngineUtils.getDimen(this, "mdb_local_item_leftmargin", 0.0F);
		itemTitleNormalColor = EngineUtils.getColorRes(this, "mdb_item_text_normal_color");
		itemTitleOpenColor = EngineUtils.getColorRes(this, "mdb_item_text_pressed_color");

		itemFinishedtextColor = EngineUtils.getColorRes(this, "mdb_layout_color");
		localNomalDrawable = EngineUtils.getDrawableByName(this, "mdb_online_itemstate_normal");
		localOpenDrawable = EngineUtils.getDrawableByName(this, "mdb_online_itemstate_open");
		initNativeGv();
		initOnlineData();
		initOnlineCateGv();
	}

	/**
	 * Discards pending local messages, cancels every download and removes temporary files before
	 * the activity goes away.
	 */
	protected void onDestroy() {
		mHandler.removeCallbacksAndMessages(null);
		mThreadCache.removeAll();
		MdbManager.deleteAllTemporaryFile(this);
		super.onDestroy();
	}

	/**
	 * The tag type of the row view tells the grids apart: a ListHolder opens the local dialog, and
	 * an MDBHolder works on the tree. In the local dialog, default entries cannot be updated or
	 * deleted, and while an entry downloads the update text becomes cancel and delete is disabled.
	 * The position i indexes mShowElements, which both tree grids share.
	 */
	public void onItemClick(AdapterView adapterview, View view, int i, long l) {
		Object obj = view.getTag();
		if (obj != null && (obj instanceof ListHolder)) {
			String name = ((ListHolder) obj).name;
			if (name == null) {
				return;
			}
			MdbEntity mdbentity = (MdbEntity) list.get(name);
			if (mdbentity == null) {
				return;
			}
			messageHolder = new MessageHolder(this);
			mMessageView = LayoutInflater.from(this).inflate(0x7f030019, null);
			messageHolder.nameText = (TextView) mMessageView.findViewById(0x7f0e0095);
			messageHolder.countText = (TextView) mMessageView.findViewById(0x7f0e0096);
			messageHolder.keywordsText = (TextView) mMessageView.findViewById(0x7f0e0097);
			messageHolder.updateTimeText = (TextView) mMessageView.findViewById(0x7f0e0098);
			messageHolder.updateText = (TextView) mMessageView.findViewById(0x7f0e0092);
			messageHolder.deleteText = (TextView) mMessageView.findViewById(0x7f0e0093);
			messageHolder.backText = (TextView) mMessageView.findViewById(0x7f0e0094);
			messageHolder.updateText.setOnClickListener(this);
			messageHolder.deleteText.setOnClickListener(this);
			messageHolder.backText.setOnClickListener(this);
			mDialog = new Dialog(this, 0x7f0d0002);
			mDialog.setCanceledOnTouchOutside(true);
			mDialog.setContentView(mMessageView);
			boolean flag = mdbentity.isDefault();
			messageHolder.name = name;
			messageHolder.deleteText.setEnabled(!flag);
			messageHolder.updateText.setEnabled(!flag);
			if (mdbentity.getInstallState() == 3) {
				messageHolder.updateText.setText(itemButtonCancelString);
				messageHolder.deleteText.setEnabled(false);
			} else {
				messageHolder.updateText.setText(itemButtonUpdateString);
			}
			String displayName = mdbentity.getDisplayName();
			messageHolder.nameText.setText(displayName == null ? "" : displayName);
			int count = mdbentity.getWordCounts();
			messageHolder.countText.setText(count != 0 ? (new StringBuilder()).append("").append(count).toString() : "");
			String keywords = mdbentity.getKeyWords();
			messageHolder.keywordsText.setText(keywords == null ? "" : keywords);
			String updatetime = mdbentity.getUpdateTime();
			messageHolder.updateTimeText.setText(updatetime == null ? "" : updatetime);
			mDialog.show();
		}
		if (obj != null && (obj instanceof MDBHolder)) {
			// A leaf opens the online dialog. An expanded folder collapses. A collapsed folder
			// gets its direct children inserted after it.
			TreeElement elements = (TreeElement) mShowElements.get(i);
			if (elements == null) {
				return;
			}
			if (!elements.hasChild()) {
				Object o = view.getTag();
				if (o != null && (o instanceof MDBHolder)) {
					String name = ((MDBHolder) o).name;
					MdbEntity mdbentity = (MdbEntity) mOnlineMdbEntities.get(name);
					showMessage(mdbentity);
				}
			} else if (elements.isExpanded()) {
				// collapse: drop the following deeper elements
				ArrayList list = new ArrayList();
				// Example: for [A(0), a1(1), a2(1), B(0)], a click on A collects a1 and a2 and
				// stops at B, because B's level is not deeper.
				int j = i + 1;
				do {
					if (j >= mShowElements.size())
						break;
					TreeElement ele = (TreeElement) mShowElements.get(j);
					if (ele != null && elements.getLevel() >= ele.getLevel())
						break;
					list.add(ele);
					j++;
				} while (true);
				mShowElements.removeAll(list);
				elements.setExpanded(false);
				mTreeAdapter.notifyDataSetChanged();

			} else {
				mShowElements.addAll(i + 1, elements.getChildList());
				elements.setExpanded(true);
				mTreeAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Leaving the screen cancels every download and deletes temporary files, so downloads do not
	 * go on in the background. onStop repeats the same steps and then finds the cache empty.
	 */
	protected void onPause() {
		mHandler.removeCallbacksAndMessages(null);
		mThreadCache.removeAll();
		MdbManager.deleteAllTemporaryFile(this);
		dismissDialog();
		super.onPause();
	}

	protected void onResume() {
		super.onResume();
	}

	protected void onStop() {
		super.onStop();
		mHandler.removeCallbacksAndMessages(null);
		mThreadCache.removeAll();
		MdbManager.deleteAllTemporaryFile(this);
		dismissDialog();
	}

	/**
	 * Handles download and update messages for the local dictionary list.
	 */
	Handler mHandler = new Handler() {
		// Each message carries an entry name in obj, except message 0, which carries a new entity.
		// The row widgets are found in mListView by name plus suffix, so a row that is scrolled
		// out of view is skipped while the entity state still changes.
		public void handleMessage(Message msg) {
			if (Thread.currentThread().isInterrupted()) {
				return;
			}
			switch (msg.what) {
			default:
				break;

			// Message 0 arrives from a version check with a fresh entity from the server. That
			// entity takes the stored id and use flag and is downloaded with mHandler as the
			// receiver. The stored entity is marked state 3, so the progress messages below pass
			// their state check.
			case 0:
				if (msg.obj != null && (msg.obj instanceof MdbEntity)) {
					MdbEntity m = (MdbEntity) msg.obj;
					String name = m.getName();
					MdbEntity m1 = (MdbEntity) list.get(name);
					if (m1 != null) {
						m1.setInstallState(3);
						m1.setRequestting(false);
						m.setId(m1.getId());
						m.setUsing(m1.isUsing());
					}
					m.setRequestting(false);
					Thread t = MdbManager.downLoad(MDB_info_Activity.this, mHandler, m);
					if (t != null) {
						mThreadCache.add(name, t);
					}
					Button b = (Button) mListView.findViewWithTag((new StringBuilder()).append(name).append(BUTTON).toString());
					if (b != null) {
						b.setVisibility(0);
						b.setEnabled(true);
					}
					CheckBox c = (CheckBox) mListView.findViewWithTag((new StringBuilder()).append(name).append(CHECKBOX).toString());
					if (c != null) {
						c.setVisibility(4);
						c.setEnabled(false);
					}
					ProgressBar p = (ProgressBar) mListView.findViewWithTag((new StringBuilder()).append(name).append(PROGRESS).toString());
					if (p != null) {
						p.setVisibility(0);
						p.setProgress(0);
					}
				}
				break;

			// The version check failed: the requesting mark is cleared, so a new check can start.
			case 2:
				if (msg.obj != null && (msg.obj instanceof String)) {
					String s = (String) msg.obj;
					MdbEntity m1 = (MdbEntity) list.get(s);
					if (m1 == null) {
						break;
					}
					m1.setRequestting(false);
					Toast.makeText(
							MDB_info_Activity.this,
							(new StringBuilder())
									.append(m1.getDisplayName())
									.append(EngineUtils.getStringByName(MDB_info_Activity.this,
											"mdb_online_nodatas_message"))
									.toString(), 0).show();
				}
				break;

			// arg1 is the progress value. It is shown and stored only while the entity is in state
			// 3, so late messages after a cancel are ignored.
			case 3:
				if (msg.obj != null && (msg.obj instanceof String)) {
					String s = (String) msg.obj;
					MdbEntity m1 = (MdbEntity) list.get(s);
					if ((m1 != null) && (m1.getInstallState() == 3)) {
						ProgressBar p = (ProgressBar) mListView.findViewWithTag((new StringBuilder()).append(s).append(PROGRESS).toString());
						if (p != null) {
							int progress = msg.arg1;
							p.setProgress(progress);
							if (m1 != null) {
								m1.setProgress(progress);
							}
						}
						ProgressTextView p1 = (ProgressTextView) mListView.findViewWithTag((new StringBuilder()).append(s).append(TITLE).toString());
						if (p1 != null) {
							int progress = msg.arg1;
							p1.setProgress(progress);
						}
						return;
					}
				}
				break;

			// The download finished. Removing the started thread frees its slot for the next one,
			// and the row returns to its check box. The entity is then reloaded from the local XML
			// file, keeping its use flag, and both the grid's copy and the MdbManager map entry
			// take the new data.
			case 4: {
				if ((msg.obj == null) || (!(msg.obj instanceof String))) {
					return;
				}
				String s = (String) msg.obj;
				MdbEntity m1 = (MdbEntity) list.get(s);
				if (m1 != null) {
					Toast.makeText(
							MDB_info_Activity.this,
							(new StringBuilder()).append(m1.getDisplayName()).append(
									EngineUtils.getStringByName(
											MDB_info_Activity.this,
											"downloadutils_notification_state_finished")).toString(), 0)
							.show();
					mThreadCache.remove(s);
					if (m1 != null) {
						m1.setInstallState(1);
						m1.setProgress(0);
					}
					Button b = (Button) mListView.findViewWithTag((new StringBuilder()).append(s).append(BUTTON).toString());
					if (b != null) {
						b.setVisibility(4);
						b.setEnabled(false);
					}
					CheckBox c = (CheckBox) mListView.findViewWithTag((new StringBuilder()).append(s).append(CHECKBOX).toString());
					if (c != null) {
						c.setVisibility(0);
						c.setEnabled(true);
					}
					ProgressBar p = (ProgressBar) mListView.findViewWithTag((new StringBuilder()).append(s).append(PROGRESS).toString());
					if (p != null) {
						p.setVisibility(4);
					}
					ProgressTextView p2 = (ProgressTextView) mListView.findViewWithTag((new StringBuilder()).append(s).append(TITLE).toString());
					if (p2 != null) {
						p2.setProgress(0F);
					}
					dismissDialog();
					MdbManager.deleteTemporaryFile(MDB_info_Activity.this, m1);
					String name = m1.getName();
					MdbEntity m2 = MdbManager.createMdbEntityFromXML(MdbManager.getLocalXMLFilePath(MDB_info_Activity.this, name));
					boolean isuse = m1.isUsing();
					if (isuse) {
						MdbManager.hasUpdate = true;
					}
					if (m2 != null) {
						m2.setUsing(isuse);
						MdbEntity m3 = (MdbEntity) MdbManager.localMdbEntites.get(name);
						if (m3 != null) {
							m3.update(m2);
						}
						m1.update(m2);
					}
					if (listAdapter != null) {
						listAdapter.notifyDataSetChanged();
					}
				}
				break;
			}

			// These messages end a download without success. 8 is what this screen's cancel clicks
			// send, so it alone skips the failure toast. The entity returns to state 2 and its row
			// to the check box.
			case 5:
			case 6:
			case 7:
			case 8:
				if (msg.obj != null && (msg.obj instanceof String)) {
					String s = (String) msg.obj;
					MdbManager.disConnect(s);
					MdbEntity m1 = (MdbEntity) list.get(s);
					if (m1 != null) {
						m1.setInstallState(2);
						mThreadCache.remove(s);
						Button b = (Button) mListView.findViewWithTag((new StringBuilder()).append(s).append(BUTTON).toString());
						if (b != null) {
							b.setVisibility(4);
							b.setEnabled(false);
						}
						CheckBox c = (CheckBox) mListView.findViewWithTag((new StringBuilder()).append(s).append(CHECKBOX).toString());
						if (c != null) {
							c.setVisibility(0);
							c.setEnabled(true);
						}
						ProgressBar p = (ProgressBar) mListView.findViewWithTag((new StringBuilder()).append(s).append(PROGRESS).toString());
						if (p != null) {
							p.setVisibility(4);
						}
						ProgressTextView p1 = (ProgressTextView) mListView.findViewWithTag((new StringBuilder()).append(s).append(TITLE).toString());
						if (p1 != null) {
							p1.setProgress(0F);
						}
						dismissDialog();
						if (msg.what != 8) {
							Toast.makeText(MDB_info_Activity.this, (new StringBuilder()).append(m1.getDisplayName()).append(EngineUtils.getStringByName(MDB_info_Activity.this, "mdb_update_failed")).toString(), 0).show();
						}
						MdbManager.deleteTemporaryFile(MDB_info_Activity.this, m1);
					}
				}
				break;

			// The server version equals the local one, so only a toast is shown.
			case 9:
				if ((msg.obj != null) && (msg.obj instanceof String)) {
					String s = (String) msg.obj;
					MdbEntity m1 = (MdbEntity) list.get(s);
					if (m1 == null) {
						break;
					}
					m1.setRequestting(false);
					Toast.makeText(
							MDB_info_Activity.this,
							(new StringBuilder())
									.append(m1.getDisplayName())
									.append(EngineUtils.getStringByName(MDB_info_Activity.this,
											"mdb_without_update")).toString(), 0)
							.show();
				}
				break;

			// While an entry is marked as requesting, a toast asks the user to wait instead.
			// Otherwise a thread fetches the entry's latest data. A matching "version" sends 9, a
			// new entity sends 0, and any failure sends 2. The dialog closes at once.
			case 10:
				if ((msg.obj != null) && (msg.obj instanceof String)) {
					final String s = (String) msg.obj;
					final MdbEntity m1 = (MdbEntity) list.get(s);
					if ((m1 != null) && !m1.isRequestting()) {
						// asks the server for the latest version of this dictionary
						Thread t = new Thread() {

							public void run() {
								m1.setRequestting(true);
								boolean debug = getResources().getBoolean(0x7f0c0001);
								String requesturl = MdbManager.getSingleRequestURL(MDB_info_Activity.this, debug,
										m1);
								RequestConfig requestconfig = new RequestConfig(requesturl, 15000);
								HttpExecutor httpexecutor = new HttpExecutor(requestconfig);
								byte data[] = httpexecutor.fetchBytes(MDB_info_Activity.this);
								if (data == null) {
									MdbManager.sendMsg(mHandler, 2, s);
									return;
								}
								try {
									JSONObject json = new JSONObject(new String(data));
									if (!json.has("version")) {
										MdbManager.sendMsg(mHandler, 2, s);
										return;
									} else {
										String version = (String) json.getString("version");
										String version1 = m1.getVersion();
										if (version.equals(version1)) {
											MdbManager.sendMsg(mHandler, 9, s);
											return;
										}
										MdbEntity m2 = MdbManager.createMdbEntityFromJSONObject(json);
										if (m2 != null) {
											MdbManager.sendMsg(mHandler, 0, m2);
											return;
										}
										MdbManager.sendMsg(mHandler, 2, s);
										return;
									}
								} catch (JSONException jsonexception) {
									MdbManager.sendMsg(mHandler, 2, s);
									jsonexception.printStackTrace();
								} catch (Exception exception) {
									MdbManager.sendMsg(mHandler, 2, s);
									exception.printStackTrace();
								}
							}

						};
						t.start();
						dismissDialog();
						return;
					} else {
						Toast.makeText(
								MDB_info_Activity.this,
								(new StringBuilder()).append(m1.getDisplayName())
										.append(EngineUtils.getStringByName(MDB_info_Activity.this,
												"mdb_waitting_connection")).toString(), 0)
								.show();
						return;
					}
				}
				break;
			}
		}
	};

	/**
	 * Handles request results and download messages for the online list.
	 */
	private Handler handler = new Handler() {
		// Messages 1, 2 and 11 end a list request and clear isRequesting. The other messages carry
		// an entry name and update that entry's tree row, which is found in mTreeList by tag.
		public void handleMessage(Message msg) {
			if (Thread.currentThread().isInterrupted())
				return;
			switch (msg.what) {
			default:
				break;

			// An entry is downloaded only if isMdbCanDownload allows it. Otherwise a toast names
			// it and nothing starts. The row switches to the cancel look and its progress resets
			// to 0.
			case 0: {
				if ((msg.obj == null) || (!(msg.obj instanceof String)))
					break;
				String name = (String) msg.obj;
				MdbEntity m = (MdbEntity) mOnlineMdbEntities.get(name);
				if (m != null) {
					if (!MdbManager.isMdbCanDownload(MDB_info_Activity.this, m)) {
						Toast.makeText(
								MDB_info_Activity.this,
								(new StringBuilder()).append(m.getDisplayName())
										.append(EngineUtils.getStringByName(MDB_info_Activity.this,
												"mdb_app_version_is_lower"))
										.toString(), 0).show();
						return;
					}
					downLoad(m);
					Button b = (Button) mTreeList.findViewWithTag(name);
					if (b != null) {
						b.setText(itemButtonCancelString);
						b.setTextColor(itemButtonCancelColor);
						b.setBackgroundDrawable(EngineUtils.getDrawableByName(MDB_info_Activity.this,
								"mdb_online_item_button_cancel_background"));
					}
					ProgressBar p = (ProgressBar) mTreeList.findViewWithTag((new StringBuilder()).append(name).append(PROGRESS).toString());
					if (p != null) {
						p.setVisibility(0);
						p.setProgress(0);
						if (m != null) {
							m.setProgress(0);
						}
					}
				}
				break;
			}

			// Success: the spinner and the no-data text hide, and the tree is redrawn from the
			// lists parsed before this message.
			case 1:
				downlodingProgressbar.setVisibility(8);
				noDataTextview.setVisibility(8);
				hideDivider.setVisibility(View.GONE);
				mTreeAdapter.notifyDataSetChanged();
				isRequesting = false;
				break;

			// No data or a parse failure: the no-data text appears, and clicking it retries the
			// request.
			case 2:
				downlodingProgressbar.setVisibility(8);
				noDataTextview.setVisibility(0);
				hideDivider.setVisibility(View.VISIBLE);
				mTreeAdapter.notifyDataSetChanged();
				isRequesting = false;
				break;

			case 3: {
				if ((msg.obj == null) || (!(msg.obj instanceof String)))
					break;
				String name = (String) msg.obj;
				MdbEntity m = (MdbEntity) mOnlineMdbEntities.get(name);
				if ((m != null) && (m.getInstallState() == 3)) {
					ProgressBar p = (ProgressBar) mTreeList.findViewWithTag((new StringBuilder()).append(name).append(PROGRESS).toString());
					if (p != null) {
						int progress = msg.arg1;
						p.setProgress(progress);
						if (m != null) {
							m.setProgress(progress);
						}
					}
					ProgressTextView p1 = (ProgressTextView) mTreeList.findViewWithTag((new StringBuilder()).append(name).append(TITLE).toString());
					if (p1 != null) {
						int progress = msg.arg1;
						p1.setProgress(progress);
					}
				}
				break;
			}

			// The download finished. The row shows the disabled downloaded button, and MdbManager
			// reloads its local entities. The use flag is copied from the matching local entity.
			// updateDataSource then rebuilds the local grid so the new entry shows there.
			case 4: {
				if ((msg.obj != null) && (msg.obj instanceof String)) {
					String name = (String) msg.obj;
					MdbEntity m = (MdbEntity) mOnlineMdbEntities.get(name);
					if (m == null)
						break;
					Toast.makeText(
							MDB_info_Activity.this,
							EngineUtils.getStringByName(MDB_info_Activity.this,
									"downloadutils_notification_state_finished"), 0)
							.show();
					mThreadCache.remove(name);
					if (m != null) {
						m.setInstallState(1);
						m.setProgress(0);
					}
					Button b = (Button) mTreeList.findViewWithTag(name);
					if (b != null) {
						b.setTextColor(itemButtonNormalColor);
						b.setBackgroundDrawable(EngineUtils.getDrawableByName(MDB_info_Activity.this,
								"mdb_online_item_button_other_background"));
						b.setText(itemButtonDownloadedString);
						b.setEnabled(false);
						b.setVisibility(0);
						b.setBackgroundDrawable(null);
					}
					ProgressBar p = (ProgressBar) mTreeList.findViewWithTag((new StringBuilder()).append(name).append(PROGRESS).toString());
					if (p != null) {
						p.setVisibility(8);
					}
					ProgressTextView p1 = (ProgressTextView) mTreeList.findViewWithTag((new StringBuilder()).append(name).append(TITLE).toString());
					if (p1 != null) {
						p1.setProgress(0.0F);
					}
					dismissDialog();
					MdbManager.updateMdbentites(MDB_info_Activity.this);
					String name1 = m.getName();
					if (name1 != null) {
						MdbEntity m1 = (MdbEntity) MdbManager.localMdbEntites.get(name1);
						if (m1 != null) {
							boolean isuse = m1.isUsing();
							m.setUsing(isuse);
							if (isuse) {
								MdbManager.hasUpdate = true;
							}
						}
					}
					MdbManager.deleteTemporaryFile(MDB_info_Activity.this, m);
				}
				updateDataSource();
				break;
			}

			// These messages apply only while the entity is in state 3. The button text is
			// recomputed through getState: state 4 shows update and state 2 shows install. Message
			// 8 again skips the failure toast.
			case 5:
			case 6:
			case 7:
			case 8:
				if ((msg.obj != null) && (msg.obj instanceof String)) {
					String name = (String) msg.obj;
					MdbManager.disConnect(name);
					MdbEntity m = (MdbEntity) mOnlineMdbEntities.get(name);
					if (m != null) {
						if (m.getInstallState() != 3)
							return;
						m.setInstallState(2);
						mThreadCache.remove(name);
						Button b = (Button) mTreeList.findViewWithTag(name);
						if (b != null) {
							int installstate = MdbManager.getState(MDB_info_Activity.this, m);
							if (m != null) {
								m.setInstallState(installstate);
								m.setProgress(0);
							}
							b.setTextColor(itemButtonNormalColor);
							b.setEnabled(true);
							b.setBackgroundDrawable(EngineUtils.getDrawableByName(MDB_info_Activity.this,
									"mdb_online_item_button_other_background"));
							switch (installstate) {
							case 4:
								b.setText(itemButtonUpdateString);
								break;

							case 2:
								b.setText(itemButtonInstallString);
								break;

							default:
								break;
							}
						}
						ProgressBar p = (ProgressBar) mTreeList.findViewWithTag((new StringBuilder()).append(name).append(PROGRESS).toString());
						if (p != null) {
							p.setVisibility(8);
						}
						ProgressTextView p1 = (ProgressTextView) mTreeList.findViewWithTag((new StringBuilder()).append(name).append(TITLE).toString());
						if (p1 != null) {
							p1.setProgress(0.0F);
						}
						dismissDialog();
						if (msg.what != 8) {
							Toast.makeText(MDB_info_Activity.this, (new StringBuilder()).append(m.getDisplayName()).append(EngineUtils.getStringByName(MDB_info_Activity.this, "downloadutils_notification_state_failed")).toString(), 0).show();
						}
						MdbManager.deleteTemporaryFile(MDB_info_Activity.this, m);
					}
				}
				break;

			// The server answered with a null value. The screen shows the same no-data state as a
			// failed request.
			case 11:
				downlodingProgressbar.setVisibility(8);
				noDataTextview.setVisibility(0);
				hideDivider.setVisibility(View.VISIBLE);
				mTreeAdapter.notifyDataSetChanged();
				isRequesting = false;
				break;
			}
			// 8 is View.GONE. While the online tree is closed, the divider stays hidden after
			// every message.
			if (mJsonDownloadLayout.getVisibility() == 8) {
				hideDivider.setVisibility(8);
			}
		}
	};

}
