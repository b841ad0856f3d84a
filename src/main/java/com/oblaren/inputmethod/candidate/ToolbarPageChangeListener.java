/*
 * Passes the selected ViewPager page index to the owner popup's setIndicatorState; scroll
 * callbacks do nothing.
 */
package com.oblaren.inputmethod.candidate;

import android.support.v4.view.ViewPager;

public final class ToolbarPageChangeListener implements ViewPager.OnPageChangeListener {

	ToolbarPopupView owner;
	
	public ToolbarPageChangeListener(ToolbarPopupView owner) {
		this.owner = owner;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		owner.setIndicatorState(arg0);
	}

}
