/*
 * Gives each listed LayoutMode constant a fixed number from 1 to 11, stored at the index of its
 * ordinal; for example, layoutModeIndex[LayoutMode.CONTAIN_TOP.ordinal()] is 3.
 */
package com.oblaren.inputmethod.theme;

/**
 * LayoutMode 各取值对应的分支序号
 */
final class LayoutModeSwitchMap {

	/**
	 * The array is sized from LayoutMode.values(), so any constant not listed below keeps 0. Each
	 * assignment catches NoSuchFieldError, so a constant absent at run time only leaves its slot
	 * at 0 instead of failing class setup.
	 */
	static final int[] layoutModeIndex = new int[LayoutMode.values().length];

	static {
		try {
			layoutModeIndex[LayoutMode.CONTAIN_LEFT.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			layoutModeIndex[LayoutMode.LEFT_TOP.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			layoutModeIndex[LayoutMode.CONTAIN_TOP.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			layoutModeIndex[LayoutMode.RIGHT_TOP.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			layoutModeIndex[LayoutMode.CONTAIN_RIGHT.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
		try {
			layoutModeIndex[LayoutMode.RIGHT_BOTTOM.ordinal()] = 6;
		} catch (NoSuchFieldError e) {}
		try {
			layoutModeIndex[LayoutMode.CONTAIN_BOTTOM.ordinal()] = 7;
		} catch (NoSuchFieldError e) {}
		try {
			layoutModeIndex[LayoutMode.LEFT_BOTTOM.ordinal()] = 8;
		} catch (NoSuchFieldError e) {}
		try {
			layoutModeIndex[LayoutMode.CONTAIN_ALL.ordinal()] = 9;
		} catch (NoSuchFieldError e) {}
		try {
			layoutModeIndex[LayoutMode.FILL_HORIZONTAL.ordinal()] = 10;
		} catch (NoSuchFieldError e) {}
		try {
			layoutModeIndex[LayoutMode.FILL_VERTICAL.ordinal()] = 11;
		} catch (NoSuchFieldError e) {}
	}
}
