/*
 * Cached views and layout name for one grid row, stored as the row's tag so the row can be reused.
 */
package com.oblaren.inputmethod.layout;

import android.widget.TextView;

final class ViewHolder {
	LGImageView preview;
	TextView name;
	TextView action;
	String layoutName;
}
