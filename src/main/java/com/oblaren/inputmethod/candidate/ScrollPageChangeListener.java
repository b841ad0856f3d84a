/*
 * Keeps the scroll view's currentPage in step with the ViewPager and asks for more candidates near
 * the end. Each scroll-state change made with fewer than three rows from the current page onward
 * sends message 1 to the view's handler; for example, 5 rows at page 3 gives 2 and sends it. A
 * selected page beyond the last row is clamped to the last row.
 */
package com.oblaren.inputmethod.candidate;

import android.support.v4.view.ViewPager;

final class ScrollPageChangeListener implements ViewPager.OnPageChangeListener {

	private HorizontalScrollCandidateView inmeview;
	
	ScrollPageChangeListener(HorizontalScrollCandidateView inmeview) {
		this.inmeview = inmeview;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
    	if (inmeview.rows.size() - inmeview.currentPage < 3) {
			inmeview.handler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
		final int size = inmeview.rows.size();
		inmeview.currentPage = arg0 > size-1 ? size-1 : arg0;
	}

}
