/*
 * Supplies grid pages of candidates to a pager, reusing views handed back through recycle before
 * building new ones. setData sets the page count and data source, and it must be called with
 * non-null data before getPage, which sets each page's adapter for its position.
 */
package com.oblaren.inputmethod.inputmode;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.oblaren.inputmethod.candidate.CandidateDataSource;
import com.oblaren.inputmethod.candidate.CandidateGridAdapter;
import com.oblaren.inputmethod.common.GridviewLayout;

import java.util.ArrayList;

public final class InputModePageFactory implements InputModePageSource {
	/**
	 * Holds pages returned by the pager; getPage takes them back one at a time.
	 */
	private ArrayList recycledViews = new ArrayList();
	private int count = 0;
	private Context context;
	private CandidateDataSource data;
	
	public InputModePageFactory(Context context) {
		this.context = context;
	}
	
	@Override
	public final int getCount() {
		return count;
	}

	@Override
	public final View getPage(int position) {
		GridviewLayout v = null;
		CandidateGridAdapter adapter = null;
		// A new page gets a fixed four-column grid with a transparent background, cache hint and
		// selector.
		if(recycledViews.size() == 0) {
			v = new GridviewLayout(context);
			adapter = new CandidateGridAdapter(context, data);
			v.setAdapter(adapter);
			v.setNumColumns(4);
			v.setBackgroundColor(Color.TRANSPARENT);
			v.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			v.setCacheColorHint(Color.TRANSPARENT);
			v.setSelector(new ColorDrawable(Color.TRANSPARENT));
			v.setVerticalScrollBarEnabled(false);
			v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			v.setGravity(Gravity.CENTER);
		} else {
			v = (GridviewLayout) recycledViews.get(0);
			recycledViews.remove(v);
			adapter = (CandidateGridAdapter) v.getAdapter();
		}

		// A reused page keeps its old adapter, so the row, columns and data are reset for the new
		// position, and setting the adapter again makes the grid rebuild.
		adapter.setRow(position);
		adapter.setColumns(data.getTotalCount());
		v.setAdapter(adapter);
		adapter.setDataSource(data);

		return v;
	}

	public final void setData(int count, CandidateDataSource data) {
		this.count = count;
		this.data = data;
	}

	@Override
	public final void recycle(View view) {
		if (view != null) {
			recycledViews.add(view);
		}
	}

}
