/*
 * Supplies pager pages by position and takes back pages no longer shown.
 */
package com.oblaren.inputmethod.inputmode;

import android.view.View;

public interface InputModePageSource {
	public int getCount();
	public View getPage(int position);
	public void recycle(View page);
}
