/*
 * Rebuilds a BaseThemeInfo from a Parcel by reading four strings; the read order displayName,
 * themeName, previewFace, author must match the order in which they were written.
 */
package com.oblaren.inputmethod.theme;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 从Parcel中读取主题信息的工具类
 */
final class ThemeSummaryCreator implements Parcelable.Creator {
	
	@Override
	public final Object createFromParcel(Parcel parcel) {
		BaseThemeInfo info = new BaseThemeInfo();
		info.displayName = parcel.readString();
		info.themeName = parcel.readString();
		info.previewFace = parcel.readString();
		info.author = parcel.readString();
		return info;
	}
	
	@Override
	public final Object[] newArray(int size) {
		return new BaseThemeInfo[size];
	}
}
