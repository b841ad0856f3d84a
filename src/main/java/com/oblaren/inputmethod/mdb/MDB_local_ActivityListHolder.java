/*
 * Holds one grid row's widgets and the entity name bound to it; the adapter stores it as the row's
 * tag, and onItemClick reads the name back.
 */
package com.oblaren.inputmethod.mdb;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;

class MDB_local_ActivityListHolder {
	final MDB_local_Activity activity;
	ProgressBar progressBar;
	ProgressTextView textView;
	CheckBox checkBox;
	Button button;
	/** 用于与MDB_local_Activity.this.list协同工作 */
	String name;

	MDB_local_ActivityListHolder(MDB_local_Activity activity) {
		this.activity = activity;
	}
}
