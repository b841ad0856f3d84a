/*
 * Routes toolbar key presses to a showing FloatingPopup, returning true when the popup took the
 * key and false when it is hidden.
 */
package com.oblaren.inputmethod.common;

import com.oblaren.inputmethod.candidate.PositionPredicate;

final class KeyDownForwarder implements PositionPredicate
{
	private FloatingPopup owner;
	
	KeyDownForwarder(FloatingPopup owner)
	{
		this.owner = owner;
	}

	@Override
	public boolean isPositionValid(int keyCode)
	{
		if (owner.isShowing()) {
			owner.onKeyDown(keyCode);
			return true;
		}
		return false;
	}
}
