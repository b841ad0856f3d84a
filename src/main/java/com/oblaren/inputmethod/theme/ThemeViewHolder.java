/*
 * Caches a grid cell's thumbnail, name and action button views, so a recycled cell skips the view
 * lookups.
 */
package com.oblaren.inputmethod.theme;

import android.widget.TextView;

final class ThemeViewHolder {
	WGImageView thumbnail;
	TextView nameView;
	TextView actionButton;

	ThemeViewHolder(LocalThemeActivity activity) {}
}
