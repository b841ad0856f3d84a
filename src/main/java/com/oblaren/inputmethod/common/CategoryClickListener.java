/*
 * Routes a tap on a category label to the matching pager page. The tapped text is compared,
 * ignoring case, with each title from the layout's data source, and the layout switches to the
 * index of every match.
 */
package com.oblaren.inputmethod.common;

import android.view.View;
import android.widget.TextView;

import java.util.List;

final class CategoryClickListener implements View.OnClickListener {
	
	private CategoryManageLayout layout;
	
	CategoryClickListener(CategoryManageLayout layout) {
		this.layout = layout;
	}
	
	@Override
	public final void onClick(View v) {
		if(v instanceof TextView) {
			String text = ((TextView) v).getText().toString();
			List<String> category = layout.dataSource.getItems();
			for(int i=0;i<category.size();i++) {
				String title = category.get(i);
				// Matching uses the label text, not its tag. The loop does not stop at the first
				// hit, so with duplicate titles the last matching index wins.
				if(title.equalsIgnoreCase(text)) {
					layout.setCurrentViewPager(i);
				}
			}
		}
	}

}
