/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which can't be had here.
 */
package com.iflytek.cloud;

public interface InitListener {
	void onInit(int code);
}
