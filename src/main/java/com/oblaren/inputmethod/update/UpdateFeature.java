/*
 * Input method feature that asks the update agent for an update when it is created, and runs the
 * scheduled check each time an input view starts.
 */
package com.oblaren.inputmethod.update;

import android.content.Context;
import android.view.inputmethod.EditorInfo;

import com.oblaren.inputmethod.xueu.InputMethodFeature;
import com.umeng.update.UmengUpdateAgent;

public class UpdateFeature extends InputMethodFeature {
	/**
	 * Set only by setContext and null before that call.
	 */
	private Context mContext;

	@Override
	public void onCreate() {
		super.onCreate();
		UmengUpdateAgent.update(mContext);
	}

	@Override
	public void onStartInputView(EditorInfo info, boolean restarting) {
		super.onStartInputView(info, restarting);

		new UpdateChecker(mContext, true);
	}

	@Override
	public void setContext(Context context) {
		super.setContext(context);
		mContext = context;
	}
}
