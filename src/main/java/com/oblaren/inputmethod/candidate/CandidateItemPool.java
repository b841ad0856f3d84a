/*
 * Recycles CandidateItem instances: obtain hands out items in order, adding 64 new ones whenever
 * the list runs out, and reset rewinds to the first item without clearing any fields, so callers
 * must overwrite every field they read.
 */
package com.oblaren.inputmethod.candidate;

import java.util.ArrayList;
import java.util.List;

/**
 * CandidateItem对象池
 */
final class CandidateItemPool {
	private List items = new ArrayList();
	private int index = 0;
	
	/**
	 * 扩容
	 */
	private void grow() {
		for (int i=0; i<64; i++) {
			CandidateItem item = new CandidateItem();
			items.add(item);
		}
	}
	
	public CandidateItemPool(HorizontalCandidateView inmeview) {
	}
	
	public CandidateItem obtain() {
		if (index >= items.size()) {
			grow();
		}
		
		CandidateItem result = (CandidateItem) items.get(index);
		
		index++;
		
		return result;
	}
	
	public void reset() {
		index = 0;
	}
	
}
