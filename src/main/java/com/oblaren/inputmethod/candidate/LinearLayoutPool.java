/*
 * Pool of row layouts inflated through the owner's inflater, ten at a time. obtain hands them out
 * in order and inflates another ten when exhausted. reset rewinds and removes every child from
 * each pooled layout so the item views can be attached elsewhere. The owner's inflater must exist
 * before the constructor runs, since the constructor inflates the first batch.
 */
package com.oblaren.inputmethod.candidate;

import android.widget.LinearLayout;

import com.oblaren.inputmethod.R;

import java.util.ArrayList;

/**
 * LinearLayout对象池
 */
final class LinearLayoutPool {
	private ArrayList pool;
	private int index;
	private int capacity;
	private int allocated;
	private HorizontalScrollCandidateView owner;
	
	public LinearLayoutPool(HorizontalScrollCandidateView inmeview) {
		this.owner = inmeview;
		index = 0;
		capacity = 10;
		allocated = 0;
		pool = new ArrayList(capacity);
		
		grow();
	}

	private void grow() {
		for (int i=0; i<capacity; i++) {
			LinearLayout v = (LinearLayout) owner.inflater.inflate(R.layout.incandidate_item_linear_layout, null);
			pool.add(v);
		}
		
		allocated += capacity;
	}

	/**
	 * 重置index，但是并不销毁已创建的对象
	 */
	public void reset() {
		index = 0;
		
		for (Object obj : pool) {
			LinearLayout v = (LinearLayout) obj;
			v.removeAllViews();
		}
	}

	public LinearLayout obtain() {
		if (index >= allocated) {
			grow();
		}
		
		LinearLayout result = (LinearLayout) pool.get(index);
		index ++;
		return result;
	}
}
