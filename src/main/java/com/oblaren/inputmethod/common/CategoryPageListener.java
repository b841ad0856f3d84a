/*
 * Keeps the category indicator under the selected page: each page selection slides the indicator
 * to that page's slot and highlights the matching category in the layout.
 */
package com.oblaren.inputmethod.common;

import android.support.v4.view.ViewPager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

final class CategoryPageListener
        implements ViewPager.OnPageChangeListener {

	/**
	 * Index of the page the indicator last moved to; the next animation starts from there.
	 */
	private int mCursor;
	private CategoryManageLayout layout;

	private CategoryPageListener(CategoryManageLayout layout)
	{
		this.layout = layout;
		mCursor = 0;
	}

	CategoryPageListener(CategoryManageLayout layout, byte marker)
	{
		this(layout);
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
		
	}
	
	@Override
	public void onPageSelected(int pos) {
		// For example, with itemWidth 120, moving from page 1 to page 3 slides the indicator from
		// x 120 to x 360, and setFillAfter keeps it there.
		Animation animation=new TranslateAnimation(mCursor * layout.itemWidth, pos * layout.itemWidth, 0, 0);
		mCursor = pos;
		animation.setFillAfter(true);
	    animation.setDuration(300);
	    layout.indicator.startAnimation(animation);
	    
	    layout.highlightCategory(pos);
	}
}
