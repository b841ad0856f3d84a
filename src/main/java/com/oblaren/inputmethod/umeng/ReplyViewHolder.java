/*
 * Holds the two text views of one reply row; the adapter argument is ignored.
 */
package com.oblaren.inputmethod.umeng;

import android.widget.TextView;

final class ReplyViewHolder {
	TextView timeView;
	TextView contentView;

	ReplyViewHolder(ReplyAdapter adapter) {
	}
}
