/*
 * Serves a fixed list of ready-made page views to a ViewPager. Each page's key object is the View
 * itself: it is added in instantiateItem and removed in destroyItem, and isViewFromObject compares
 * by identity. No state is saved, and the update hooks do nothing.
 */
package com.oblaren.inputmethod.theme;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/** ThemeManager页面中 ViewPager的Adapter */
public final class ThemePagerAdapter extends PagerAdapter{
	private List views = null;
	@SuppressWarnings("unused")
	public ThemePagerAdapter(ThemeManagerActivity activity, List views){
		this.views = views;
	}
    @Override
    public final void destroyItem(View arg0, int index, Object arg2) {
        ((ViewPager)arg0).removeView((View)views.get(index));
    }
    @Override
    public final void finishUpdate(View arg0) {
    }
    @Override
    public final int getCount() {
        return views.size();
    }
    @Override
    public final Object instantiateItem(View container, int position) {
        ((ViewPager)container).addView((View)views.get(position), 0);
        return views.get(position);
    }
    @Override
    public final boolean isViewFromObject(View arg0, Object arg1) {
        // Identity works because instantiateItem returns the page view itself.
        return arg0 == arg1;
    }
    @Override
    public final void restoreState(Parcelable arg0, ClassLoader arg1) {
    }
    @Override
    public final Parcelable saveState() {
        // null means no adapter state is saved or restored.
        return null;
    }
    @Override
    public final void startUpdate(View arg0) {
    }
}
