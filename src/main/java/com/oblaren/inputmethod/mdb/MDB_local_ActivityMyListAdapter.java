/*
 * Feeds the local library grid from the activity's nameList and list: the name at each position
 * picks the entity whose display name, install state, progress and in-use flag drive the row. Rows
 * are recycled through a MDB_local_ActivityListHolder kept as the view's tag. Every bind retags
 * the row's widgets with the name plus a suffix, so the activity and its handler can find them
 * later. Text size, margin and colours are read once from resources in the constructor.
 */
package com.oblaren.inputmethod.mdb;

import com.oblaren.inputmethod.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;

import com.oblaren.gbime.engine.EngineUtils;

class MDB_local_ActivityMyListAdapter extends BaseAdapter {

	private int titleTextSize;
	private int titleLeftMargin;
	private int itemTitleNormalColor;
	private int itemFinishedtextColor;
	final MDB_local_Activity activity;

	public MDB_local_ActivityMyListAdapter(MDB_local_Activity activity, Context context) {
		super();
		this.activity = activity;
		titleTextSize = (int) EngineUtils.getDimen(context, "mdb_local_item_textview_textsize", 0.0F);
		titleLeftMargin = (int) EngineUtils.getDimen(context, "mdb_local_item_leftmargin", 0.0F);
		itemTitleNormalColor = EngineUtils.getColorRes(context, "mdb_item_text_normal_color");
		itemFinishedtextColor = EngineUtils.getColorRes(context, "mdb_layout_color");
	}
	
	@Override
	public int getCount() {
		// Row count follows nameList, so the activity must notify the adapter after changing it.
		return activity.nameList.size();
	}

	@Override
	public Object getItem(int position) {
		// Items are identified only by position; callers look entities up through nameList.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MDB_local_ActivityListHolder listHolder = null;
		if (convertView == null) {
			listHolder = new MDB_local_ActivityListHolder(activity);
			convertView = LayoutInflater.from(activity).inflate(R.layout.mdb_local_list_layout, null);
			listHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.item_progress);
			listHolder.textView = (ProgressTextView) convertView.findViewById(R.id.item_name);
			listHolder.checkBox = (CheckBox) convertView.findViewById(R.id.item_isuse);
			listHolder.button = (Button) convertView.findViewById(R.id.item_button);
			// Button clicks and checkbox changes go to the activity, which finds the entity from
			// the widget's tag.
			listHolder.button.setOnClickListener(activity);
			listHolder.checkBox.setOnCheckedChangeListener(activity);


			listHolder.textView.setUnfinishedTextColor(itemTitleNormalColor);
			listHolder.textView.setFinishedTextColor(itemFinishedtextColor);
			listHolder.textView.setMarginLeft(titleLeftMargin);
			// The right margin is three times the left, for example 30 for a left margin of 10.
			listHolder.textView.setMarginRight(titleLeftMargin * 3);
			listHolder.textView.setTextSize(titleTextSize);
			convertView.setTag(listHolder);
			
		} else {
			listHolder = (MDB_local_ActivityListHolder) convertView.getTag();
		}

		String key = (String) activity.nameList.get(position);
		if (key != null) {

			MdbEntity _mdbEntity = (MdbEntity) activity.list.get(key);
			if (_mdbEntity != null) {
				
				listHolder.name = key;
				
				// Every widget is first reset to hidden and disabled, because a recycled view
				// still shows the previous row's state.
				listHolder.button.setEnabled(false);
				listHolder.checkBox.setEnabled(false);
				
				listHolder.button.setVisibility(View.INVISIBLE);
				listHolder.checkBox.setVisibility(View.INVISIBLE);
				listHolder.progressBar.setVisibility(View.INVISIBLE);
				
				// Tags are rewritten on each bind, so a recycled view answers to its new name; the
				// suffixes must match the activity's constants and the handler's lookups.
				listHolder.button.setTag(key + "button");
				listHolder.checkBox.setTag(key + "checkBox");
				listHolder.textView.setTag(key + "title");
				listHolder.progressBar.setTag(key + "progress");
				
				// 跟新状态取决于state
				listHolder.textView.setText(_mdbEntity.getDisplayName());
				listHolder.textView.setProgress(0);
				// Updating rows (state 3) show stored progress and an enabled cancel button; all
				// other rows show the checkbox.
				if (_mdbEntity.getInstallState() == 3) {// 更新中的不允许删除
					listHolder.progressBar.setVisibility(View.VISIBLE);
					listHolder.button.setVisibility(View.VISIBLE);
					listHolder.button.setEnabled(true);
					listHolder.progressBar.setProgress(_mdbEntity.getProgress());
					listHolder.textView.setProgress(_mdbEntity.getProgress());
				} else {
					listHolder.checkBox.setEnabled(true);
					listHolder.checkBox.setVisibility(View.VISIBLE);
					// setChecked can fire onCheckedChanged, which returns at once because the box
					// now equals the entity's flag.
					listHolder.checkBox.setChecked(_mdbEntity.isUsing());
				}
				
			}
		}
		return convertView;
	}
}
