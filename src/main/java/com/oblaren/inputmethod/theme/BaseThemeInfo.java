/*
 * Holds the fields a theme list shows and writes four of them to a Parcel as strings, in the order
 * displayName, themeName, previewFace, author; anything reading them back must take them in that
 * same order.
 */
package com.oblaren.inputmethod.theme;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the theme lists show of a theme.
 */
public class BaseThemeInfo implements Parcelable {
	/**
	 * Each ThemeSource value is reachable here under two names, so comparing against either name
	 * of a pair matches the same source.
	 */
	public static final ThemeSource TYPE_ASSET = ThemeSource.PACKAGE;
	public static final ThemeSource FROM_APK = ThemeSource.PACKAGE;
	public static final ThemeSource TYPE_DIR = ThemeSource.DIRECTORY;
	public static final ThemeSource FROM_ASSETS = ThemeSource.DIRECTORY;

	public static final Parcelable.Creator CREATOR = new ThemeSummaryCreator();

	public String displayName;
	public String themeName;
	public String previewFace;
	public String author;
	public ThemeSource source;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(displayName);
		parcel.writeString(themeName);
		parcel.writeString(previewFace);
		parcel.writeString(author);
	}
}
