/*
 * Contract a paged candidate grid reads from: items are addressed by a flat index, each row
 * reports its own size, and callbacks report selection, page changes and check-box toggles.
 */
package com.oblaren.inputmethod.candidate;

import android.widget.CompoundButton;

import java.util.ArrayList;

public interface CandidateDataSource {
	int getTotalCount();
	ArrayList getItems();
	int getCurrentPage();
	int getRowSize(int row);
	void setCurrentPage(int currentPage);
	void scrollToPage(int currentPage);
	boolean isVisible(int index);
	String getItemText(int index);
	String getItemKey(int index);
	Object getItemTag(int index);
	Object getItemByName(String name);
	boolean isHighlighted(int index);
	boolean isIconItem(int index);
	boolean isClickable(int index);
	void selectItem(Object object);
	void onCheckedChange(CompoundButton buttonView, boolean isChecked, String name);
}
