/*
 * Supplies one ListView page per category key for a paging input-mode view. getPage either builds
 * a transparent list with a CheckItemAdapter or reuses a ListView handed back through recycle. It
 * then points the list's adapter at the key found at that position and at the shared data source.
 */
package com.oblaren.inputmethod.common;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.oblaren.inputmethod.candidate.CandidateDataSource;
import com.oblaren.inputmethod.inputmode.InputModePageSource;

import java.util.ArrayList;

final class CategoryPageAdapter implements InputModePageSource {

	private CandidateDataSource data;
	private CategoryManageLayout layout;
	/**
	 * Pool of pages returned through recycle; getPage always takes the first one, so pages are
	 * reused in the order they came back.
	 */
	private ArrayList recycledViews;
	
	public CategoryPageAdapter(CategoryManageLayout layout, CandidateDataSource data)
	{
		this.layout = layout;
		this.recycledViews = new ArrayList();
		this.data = data;
	}
		
	@Override
	public int getCount() {
		return data.getItems().size();
	}

	@Override
	public View getPage(int pos) {
		ListView view;
		CheckItemAdapter adapter;
		if (recycledViews.size() == 0) {
			view = new ListView(layout.getContext());
		    adapter = new CheckItemAdapter(layout.getContext());
		    view.setAdapter(adapter);
			view.setBackgroundColor(Color.TRANSPARENT);
			view.setCacheColorHint(0x00000000);
			view.setSelector(new ColorDrawable(Color.TRANSPARENT));
			view.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			view.setDivider(layout.indicatorDrawable);
			view.setDividerHeight(2);
		} else {          
			// A reused page keeps its CheckItemAdapter, and only the group key and data source are
			// reset below.
			view = (ListView) recycledViews.get(0);
			recycledViews.remove(view);
			adapter = (CheckItemAdapter) view.getAdapter();
		}
		view.setAdapter(adapter);

		String key = (String) data.getItems().get(pos);
		
		adapter.setGroupKey(key);
		adapter.setDataSource(data);
		
		return view;
	}

	@Override
	public void recycle(View page) {
		if (page != null) {
			recycledViews.add(page);
		}
	}
}
