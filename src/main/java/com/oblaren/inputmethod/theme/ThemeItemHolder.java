/*
 * Holds the icon, name, size and progress bar views of one theme grid cell for ThemeGridAdapter.
 */
package com.oblaren.inputmethod.theme;

import android.widget.ProgressBar;
import android.widget.TextView;

final class ThemeItemHolder {
    WGImageView iconView;
    TextView nameView;
    TextView sizeView;
    ProgressBar progressBar;

    ThemeItemHolder(ThemeGridAdapter owner) {
    }
}
