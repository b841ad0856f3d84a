/*
 * Positive-button handler for the settings prompt; it turns the given toggle on. The
 * FeatureDataSource argument is not kept.
 */
package com.oblaren.inputmethod.extfeature;

import android.content.DialogInterface;

import com.oblaren.inputmethod.settings.ToggleSetting;

/**
 * 设置写回监听器
 */
final class SettingConfirmListener implements DialogInterface.OnClickListener{
	private ToggleSetting setting;
	SettingConfirmListener(FeatureDataSource data, ToggleSetting s){
		setting = s;
	}
	/*
	 * @see DialogInterface.OnClickListener#onClick(DialogInterface, int)
	 */
	@Override
	public final void onClick(final DialogInterface dialog, final int which){
		setting.setEnabled(true);
	}
}
