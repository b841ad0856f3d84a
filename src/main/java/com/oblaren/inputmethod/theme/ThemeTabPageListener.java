/*
 * Slides the tab cursor of ThemeManagerActivity for 300 ms when the pager selects page 0 or 1. It
 * also records the index and recolors the tabs. The cursor's second-tab position is worked out
 * once, in the constructor.
 */
package com.oblaren.inputmethod.theme;

import android.support.v4.view.ViewPager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/** 监听tab页的选中事件的监听器 */
public final class ThemeTabPageListener implements ViewPager.OnPageChangeListener{
	private int offset;
	private ThemeManagerActivity activity;
	public ThemeTabPageListener(ThemeManagerActivity activity) {
		this.activity = activity;
		// Twice cursorOffset plus half the screen width, e.g. 2×20 + 360 = 400.
		offset = (activity.cursorOffset << 1) + activity.halfScreenWidth;
	}
	@Override
	public final void onPageScrollStateChanged(int arg0) {
	}
	@Override
	public final void onPageScrolled(int arg0, float arg1, int arg2) {
	}
	@Override
	public final void onPageSelected(int index) {
		Animation animation = null;
		switch (index) {
		case 0:
			// Slides back from the second-tab position to the first.
			animation = new TranslateAnimation(offset, 0.0F, 0.0F, 0.0F);
			break;
		case 1:
			// 动画移动的位移x
			animation = new TranslateAnimation(activity.cursorOffset, offset, 0.0F, 0.0F);
			break;
		default:
			break;
		}
		activity.currentIndex = index;
		animation.setFillAfter(true);// True:图片停在动画结束位置
		animation.setDuration(300L);
		activity.cursor.startAnimation(animation);
		activity.updateTabColors(index);
	}
}
