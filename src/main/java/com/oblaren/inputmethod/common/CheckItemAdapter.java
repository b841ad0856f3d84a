/*
 * Binds rows of checkboxes for one group of a CandidateDataSource. Rows are inflated once and
 * reused through an ItemViewHolder. Each bind reads the title, checked state and tag for its
 * position from the source. A toggled box is reported back to the source together with the group
 * key. setDataSource and setGroupKey must be called before the list is shown.
 */
package com.oblaren.inputmethod.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblaren.inputmethod.R;
import com.oblaren.inputmethod.candidate.CandidateDataSource;
import com.oblaren.inputmethod.inputmode.InputModeDataSource;

import java.util.List;

public final class CheckItemAdapter
extends BaseAdapter
implements CompoundButton.OnCheckedChangeListener
{
	private Context context;
	private CandidateDataSource dataSource;
	private String groupKey;
	
	public CheckItemAdapter(Context context) {
		this.context = context;
	}

	public final void setDataSource(CandidateDataSource dataSource)
	{
		this.dataSource = dataSource;
	}
	
	public final void setGroupKey(String groupKey) {
		this.groupKey = groupKey;
	}

	@Override
	public final int getCount()
	{
		int count = 0;
		if ((dataSource != null) && dataSource instanceof InputModeDataSource)
		{
			List<String> list = (List<String>)dataSource.getItemByName(groupKey);
			// Only an InputModeDataSource yields rows. The count is one less than the size of the
			// list stored under the group key, so a list of 4 gives 3 rows. A null or other source
			// gives 0.
			count = list.size() - 1;
		}
		return count;
	}

	@Override
	public final Object getItem(int itempos)
	{
		// Items carry no object of their own; the position stands in for both the item and its id.
		return itempos;
	}

	@Override
	public final long getItemId(int itempos)
	{
		return itempos;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		View v = convertView;
		final ItemViewHolder holder;
		if ( v == null )
		{
			holder = new ItemViewHolder();
			v = LayoutInflater.from(context).inflate(R.layout.check_item_layout, null);
            holder.checkBox = (CheckBox) v.findViewById(R.id.item_checkbox);
			holder.titleView = (TextView) v.findViewById(R.id.item_title);
			holder.iconView = (ImageView)v.findViewById(R.id.delete_icon);
			holder.iconView.setOnClickListener(null);
			v.setTag(holder);
		}
		else
		{
			holder = (ItemViewHolder) v.getTag();
		}
		dataSource.getItemByName(groupKey);
		String name = dataSource.getItemText(position);
		// The source's visibility flag for the position decides whether the box is ticked; in both
		// cases the box stays enabled.
		boolean isCheckable = dataSource.isVisible(position);
		Object key = dataSource.getItemTag(position);
		// The listener is detached before setChecked so that binding a recycled row does not
		// report a change the user never made.
		holder.checkBox.setOnCheckedChangeListener(null);
		// The item key travels on the checkbox so that onCheckedChanged hands the source a button
		// that identifies its row.
		holder.checkBox.setTag(key);
		holder.titleView.setText(name);
		if(isCheckable) {
			holder.checkBox.setChecked(true);
			holder.checkBox.setEnabled(true);
		}
		else {
			holder.checkBox.setChecked(false);
			holder.checkBox.setEnabled(true);
		}
		holder.checkBox.setOnCheckedChangeListener(this);
		holder.iconView.setImageResource(R.drawable.theme_delete_selector);
		return v;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		if(dataSource!=null) {
			// Toggles that arrive before a source is set are dropped.
			dataSource.onCheckedChange(buttonView, isChecked, groupKey);
		}
	}

}
