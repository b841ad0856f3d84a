/*
 * Keeps the page dots in step with the pager: each selected page index goes to setIndicatorState,
 * and scroll progress and scroll state changes are ignored.
 */
package com.oblaren.inputmethod.inputmode.symbol.expression;

import android.support.v4.view.ViewPager;

public final class PageChangeListener 
		implements  ViewPager.OnPageChangeListener{

	private ExpressionLayout layout;
	
	public PageChangeListener(ExpressionLayout layout) {
		this.layout = layout;
	}
	
	@Override
	public final void onPageScrollStateChanged(int paramInt) {
	}

	@Override
	public final void onPageScrolled(int paramInt1, float paramFloat1, int paramInt2) {	
	}

	@Override
	public final void onPageSelected(int paramInt) {
		this.layout.setIndicatorState(paramInt);
	}
}
