/*
 * Holds the detail dialog's text views and the name of the entity shown; the dialog's buttons look
 * that name up in the activity's list.
 */
package com.oblaren.inputmethod.mdb;

import android.widget.TextView;

class MDB_local_ActivityMessageHolder {
	final MDB_local_Activity activity;
	TextView nameText;
	TextView countText;
	TextView keywordsText;
	TextView updateTimeText;
	TextView deleteText;
	TextView updateText;
	TextView backText;
	/** 用于与MDB_local_Activity.this.list协同工作 */
	String name;

	MDB_local_ActivityMessageHolder(MDB_local_Activity activity) {
		this.activity = activity;
	}
}
