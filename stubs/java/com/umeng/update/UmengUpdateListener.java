/*
 * Stand-in for the Umeng update SDK (com.umeng.update), which can't be had here.
 */
package com.umeng.update;

public interface UmengUpdateListener {
	/** Status 0 an update, 1 none, 2 not on Wi-Fi, 3 no answer. */
	void onUpdateReturned(int status, UpdateResponse response);
}
