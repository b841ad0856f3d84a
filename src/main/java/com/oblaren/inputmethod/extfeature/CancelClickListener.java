/*
 * Negative-button handler for the settings prompt; it does nothing, so the setting stays
 * unchanged.
 */
package com.oblaren.inputmethod.extfeature;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener{

	CancelClickListener(FeatureDataSource s){
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// 就啥都不搞了
	}
	
}
