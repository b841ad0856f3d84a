/*
 * Finishes the given ThemeManagerActivity when a broadcast with the theme-switch action arrives;
 * any other action is ignored.
 */
package com.oblaren.inputmethod.theme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** 主题切换的广播接收器，收到主题切换广播后关闭本界面 */
final class ThemeSwitchReceiver extends BroadcastReceiver{
	private ThemeManagerActivity activity;
	ThemeSwitchReceiver(ThemeManagerActivity activity){
		super();
		this.activity = activity;
	}
	@Override
	public final void onReceive(Context context, Intent intent) {
		// Putting the constant first keeps a null action from throwing.
		if("com_oblaren_inputmethod_theme_switch".equals(intent.getAction())){
			activity.finish();
		}
	}
}
