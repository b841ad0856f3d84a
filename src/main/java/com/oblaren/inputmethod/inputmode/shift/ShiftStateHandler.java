/*
 * Tracks a three-state shift value (off, shift, caps lock) held in static fields, so it is shared
 * by every instance. It mirrors the value to the input-mode engine and re-renders the current
 * keyboard to match. cycleShiftState steps off to shift to caps lock and back to off. resetShift
 * and updateShiftForInput never leave caps lock and only redraw in that state. refreshKeyboard
 * finds the shift key before setting its icon and changing key case, so these steps must run in
 * that order.
 */
package com.oblaren.inputmethod.inputmode.shift;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.oblaren.gbime.engine.EngineUtils;
import com.oblaren.inputmethod.R;
import com.oblaren.inputmethod.inputmode.pinyin.InputModeEngine;
import com.oblaren.inputmethod.keyboard.GBKeyboardView;
import com.oblaren.inputmethod.keyboard.Key;
import com.oblaren.inputmethod.keyboard.ThemedKey;
import com.oblaren.inputmethod.keyboard.ThemedKeyboard;
import com.oblaren.inputmethod.theme.ThemeDrawables;
import com.oblaren.inputmethod.theme.ThemeListener;

import java.util.List;

public final class ShiftStateHandler implements ThemeListener {
	/**
	 * ASCII only: 'q' (113) − 'a' (97) + 'A' (65) = 81, which is 'Q'. Characters such as 'é' or
	 * '1' come back unchanged.
	 */
	public static char toUpperChar(char c) {
		char upper = c;
		if (c >= 'a' && c <= 'z') {
			upper = (char) (c - 'a' + 'A');
		}
		return upper;
	}

	/**
	 * ASCII only: 'Q' (81) − 65 + 97 = 113, which is 'q'. Other characters come back unchanged.
	 */
	public static char toLowerChar(char c) {
		char lower = c;
		if (c >= 'A' && c <= 'Z') {
			lower = (char) (c - 'A' + 'a');
		}
		return lower;
	}

	private Context context;

	// 0 = off, 1 = shift, 2 = caps lock
	private static int shiftState = 0;
	private ThemeDrawables themeManager;

	/**
	 * Case last applied by applyShift; unlike shiftState, it belongs to each instance.
	 */
	private boolean shifted;

	private ThemedKeyboard keyboard;

	/**
	 * True in shift and caps lock (states 1 and 2) and false when off; shared by all instances.
	 */
	private static boolean shiftActive = false;

	private Drawable shiftOnIcon, capsLockIcon, shiftOffIcon;

	/**
	 * Set by refreshKeyboard to the first key with code 4103; it keeps the previous key if the new
	 * keyboard has no such key.
	 */
	private ThemedKey shiftKey;

	public ShiftStateHandler(Context context) {
		this.context = context;
		this.themeManager = ThemeDrawables.getInstance(context);

		shiftOnIcon = themeManager.getEnhancedDrawable(R.drawable.hxdpi_btn_keyboard_key_fulltrans_shift_on);
		capsLockIcon = themeManager.getEnhancedDrawable(R.drawable.hxdpi_btn_keyboard_key_fulltrans_shift_capslock);
		shiftOffIcon = themeManager.getEnhancedDrawable(R.drawable.hxdpi_btn_keyboard_key_fulltrans_shift_off);
	}

	public static int getShiftState() {
		return shiftState;
	}

	private void setShiftState(int state) {
		shiftState = state;
		// A value outside 0 to 2 is stored and forwarded but leaves shiftActive unchanged; the
		// callers here pass only 0, 1 or 2.
		switch (shiftState) {
		case 1:
			shiftActive = true;
			break;
		case 2:
			shiftActive = true;
			break;
		case 0:
			shiftActive = false;
			break;
		}
		InputModeEngine.getInstance(context).setShiftState2(shiftState);
	}

	private boolean applyShift(boolean isShifted) {
		if (shiftKey != null) {
			// The shift key's checkable flag follows the applied case.
			shiftKey.checkable = isShifted;
		}

		EngineUtils.logDebug("AbcShift", "setShifted : " + isShifted);
		for (Key key : keyboard.getKeyList()) {
			// Keys with code 4117 keep both their output text and their label unchanged.
			if (4117 == key.codes[0]) {
				continue;
			}
			if (key.outputText != null) {
				String outputString = key.outputText.toString();
				if (isShifted) {
					// Case conversion uses the default locale and applies to the whole string.
					outputString = outputString.toUpperCase();
				} else {
					outputString = outputString.toLowerCase();
				}
				key.outputText = outputString;
			}
			if (key.label != null) {
			    String label = key.label.toString();
			    // An "En" label keeps its case, although its output text above was already
			    // converted.
			    if ("En".equals(label)) {
			        continue;
			    }
			    if (isShifted) {
                    label = label.toUpperCase();
                } else {
                    label = label.toLowerCase();
                }
			    key.label = label;
			}
		}
		boolean shiftChanged = false;
		// Returns true only when the case differs from the previous call.
		if (shifted != isShifted) {
			shifted = isShifted;
			shiftChanged = true;
		}

		return shiftChanged;
	}

	/**
	 * Always returns false; for example, caps lock (2) cycles back to off (0).
	 */
	public final boolean cycleShiftState(GBKeyboardView keyboardView) {
		keyboard =
		        (ThemedKeyboard) keyboardView.getKeyboard();

		switch (shiftState) {
		case 0:
			setShiftState(1);
			break;
		case 1:
			setShiftState(2);
			break;
		case 2:
			setShiftState(0);
			break;
		default:
			setShiftState(0);
			break;
		}
		refreshKeyboard(keyboardView);

		return false;
	}

	public static boolean isShiftActive() {
		return shiftActive;
	}

	public final boolean isShifted() {
		return shifted;
	}

	public final boolean resetShift(GBKeyboardView keyboardView) {
		boolean shiftChanged = false;
		// Caps lock survives a reset: the keyboard is only redrawn and false is returned. Any
		// other state becomes off and returns true, even if it was already off.
		if (shiftState == 2) {
			refreshKeyboard(keyboardView);
		} else {
			setShiftState(0);
			refreshKeyboard(keyboardView);
			shiftChanged = true;
		}

		return shiftChanged;
	}

	private void refreshKeyboard(GBKeyboardView keyboardView) {
		keyboard =
		        (ThemedKeyboard) keyboardView.getKeyboard();

		// The shift key must be found before updateShiftState, so that the icon goes onto the key
		// of the current keyboard.
		for (Key key : keyboard.getKeyList()) {
			if (key.codes[0] == 4103) {
				shiftKey = (ThemedKey) key;
				break;
			}
		}
		updateShiftState();

		if (null != keyboardView) {
			// ignore the return value
			applyShift(shiftState != 0);
			keyboardView.setKeyboard(keyboard);
			keyboardView.invalidate();
		}
	}

	public final boolean updateShiftForInput(GBKeyboardView keyboardView, EditorInfo info,
	        InputConnection connection) {
		boolean shiftChanged = false;
		// Without editor info the state stays as it is and false is returned.
		if (null == info) {
			return shiftChanged;
		}

		// Update shift state
		int caps = 0;
		// Without a connection, caps stays 0 and the target state is off.
		if (null != connection) {
			caps = connection.getCursorCapsMode(info.inputType);
		}
		int newShiftState;
		// Any non-zero caps mode maps to shift (1), never to caps lock.
		if (0 == caps) {
			newShiftState = 0;
		} else {
			newShiftState = 1;
		}
		// For example, an editor asking for caps while the state is off moves it to shift,
		// refreshes, and returns true. In caps lock the state is kept and only redrawn. When the
		// state already matches, nothing is refreshed.
		if (shiftState != newShiftState) {
			if (shiftState == 2) {
				refreshKeyboard(keyboardView);
			} else {
				setShiftState(newShiftState);
				refreshKeyboard(keyboardView);
				shiftChanged = true;
			}
		}

		return shiftChanged;
	}

	@Override
	public final void updateTheme() {
		// Only the drawables are reloaded; the shift key shows the new icon at the next
		// refreshKeyboard.
		shiftOnIcon = themeManager.getEnhancedDrawable(R.drawable.hxdpi_btn_keyboard_key_fulltrans_shift_on);
		capsLockIcon = themeManager.getEnhancedDrawable(R.drawable.hxdpi_btn_keyboard_key_fulltrans_shift_capslock);
		shiftOffIcon = themeManager.getEnhancedDrawable(R.drawable.hxdpi_btn_keyboard_key_fulltrans_shift_off);
	}

	private void updateShiftState() {
		EngineUtils.logDebugTag("AbcShift", new StringBuilder().append(getClass().getName())
		        .append("#updateShiftState").toString());
		if (shiftKey != null) {
			EngineUtils.logDebugTag(
			        "AbcShift",
			        new StringBuilder().append(getClass().getName())
			                .append("#updateShiftState mShiftState = ").append(shiftState).toString());

			if (shiftState == 1) {
				shiftKey.icon = shiftOnIcon;
			} else if (shiftState == 2) {
				shiftKey.icon = capsLockIcon;
			} else {
				shiftKey.icon = shiftOffIcon;
			}
		}
	}

}
