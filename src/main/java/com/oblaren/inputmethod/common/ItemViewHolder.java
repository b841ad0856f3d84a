/*
 * Holds the checkbox, title and delete icon of one row, so CheckItemAdapter looks them up only
 * once per inflated row.
 */
package com.oblaren.inputmethod.common;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class ItemViewHolder
{
	CheckBox checkBox;
	TextView titleView;
	ImageView iconView;
}
