/*
 * Pool of candidate text views inflated through the owner's inflater in batches of 80. obtain
 * returns them in order and inflates another batch when exhausted. The first view of each batch
 * supplies the left padding that reset applies to every pooled view on both sides, with zero
 * vertical padding, so views start each use with the same padding.
 */
package com.oblaren.inputmethod.candidate;

import android.widget.TextView;

import com.oblaren.inputmethod.R;

import java.util.ArrayList;

/**
 * TextView对象池
 */
final class TextViewPool {
	private ArrayList pool;
	private int index;
	private int batchSize;
	private int allocated;
	private HorizontalScrollCandidateView owner;
	private int padding;
	
	public TextViewPool(HorizontalScrollCandidateView inmeview) {
		this.owner = inmeview;
		index = 0;
		batchSize = 80;
		allocated = 0;
		pool = new ArrayList(batchSize);
		
		grow();
	}

	private void grow() {
		for (int i=0; i<batchSize; i++) {
			TextView v = (TextView) owner.inflater.inflate(R.layout.incandidate_item, null);
			
			pool.add(v);
			
			if (0 == i) {
				padding = v.getPaddingLeft();
				
			}
		}
		
		allocated += batchSize;
	}

	/**
	 * 重置index，但是并不销毁已创建的对象
	 */
	public void reset() {
		index = 0;
		
		for (Object obj : pool) {
			TextView v = (TextView) obj;
			
			v.setPadding(padding, 0, padding, 0);
		}
	}

	public TextView obtain() {
		if (index >= allocated) {
			grow();
		}
		
		TextView result = (TextView) pool.get(index);
		index ++;
		return result;
	}
}
