/*
 * Adapts an InputModePageSource to a ViewPager. Pages are the views the source creates, and while
 * no source is set the pager sees zero pages.
 */
package com.oblaren.inputmethod.inputmode;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public final class InputModePagerAdapter extends PagerAdapter {
	private InputModePageSource source = null;
	
	public InputModePagerAdapter(Context context) {
		
	}
	
	/**
	 * Changing the source notifies the pager, and because getItemPosition returns POSITION_NONE,
	 * every existing page is destroyed and rebuilt.
	 */
	public final void setSource(InputModePageSource source) {
		this.source = source;
		notifyDataSetChanged();
	}
	
	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		// The page goes back to the source for reuse before it leaves the container.
		source.recycle((View) object);
		container.removeView((View) object);
	}

	@Override
	public final void finishUpdate(ViewGroup arg0) {
		super.finishUpdate(arg0);
	}

	@Override
	public final int getCount() {
		return source != null ? source.getCount() : 0;
	}
	
	@Override
	public final int getItemPosition(Object object) {
        return POSITION_NONE;
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		View view = null;
		if (source != null) {
			view = source.getPage(position);
		}
		
		container.addView(view);
		
		return view;
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
