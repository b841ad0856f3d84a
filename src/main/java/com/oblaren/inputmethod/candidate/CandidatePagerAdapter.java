/*
 * Exposes a fixed list of prebuilt LinearLayout pages to a ViewPager, treating each page object as
 * its own view. instantiateItem adds a page to the container only when it has no parent, so a page
 * that is still attached is not added twice, and destroyItem removes it again. A null list counts
 * as empty.
 */
package com.oblaren.inputmethod.candidate;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

public final class CandidatePagerAdapter extends PagerAdapter {

	private List pages;

	public CandidatePagerAdapter(List pages) {
		this.pages = pages;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((LinearLayout) object);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		super.finishUpdate(container);
	}

	@Override
	public int getCount() {
		return (pages == null) ? 0 : pages.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		LinearLayout ll = (LinearLayout) pages.get(position);
		if (ll.getParent() == null) {
			container.addView(ll);
		}
		return ll;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return object == view;
	}
}
