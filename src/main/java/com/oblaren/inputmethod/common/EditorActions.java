/*
 * Static editing commands for the current input connection: select mode, select all, copy, cut,
 * paste and arrow keys. sCapsLock tracks select mode, in which a right shift is held down so that
 * arrow moves extend the selection. Copy, cut and paste leave that mode afterward. The anchors set
 * through setAnchor gate copy and cut, and setInputConnection resets them to -1 for each new
 * connection.
 */
package com.oblaren.inputmethod.common;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;

import com.oblaren.inputmethod.GBIme;

public final class EditorActions
{
	private static InputConnection ic = null;
	
	private static boolean sCapsLock = false;
	
	// Selection anchors; copy and cut only act when they differ.
	private static int sAnchorStart = -1;
	private static int sAnchorEnd = -1;
	
	public static void setAnchor(int anchorStart, int anchorEnd)
	{
		sAnchorStart = anchorStart;
		sAnchorEnd = anchorEnd;
	}

	public static void setInputConnection(InputConnection ic)
	{
		EditorActions.ic = ic;
		
		// A new connection starts with equal anchors, so copy and cut do nothing until setAnchor
		// records differing ends.
		sAnchorStart = -1;
		sAnchorEnd = -1;
	}
	
	public static boolean isCapsLock()
	{
		return sCapsLock;
	}
	
	public static boolean hasClipboardText(Context context)
	{
		// Without extracted text from the editor, this reports false even when the clipboard holds
		// text.
		if (!hasExtractedText()) {
			return false;
		}
		ClipboardManager cm = (ClipboardManager)
				context.getSystemService(Context.CLIPBOARD_SERVICE);
		return cm.hasText();
	}
	
	public static boolean selectAll()
	{
		if (ic != null && hasSelectedText()) {
			boolean ret = ic.performContextMenuAction(
					android.R.id.selectAll);
			if (ret) {
				// Clearing the flag first makes the toggle below enter select mode, holding shift
				// over the new selection.
				sCapsLock = false;
				toggleSelectMode();
			}
			return ret;
		}
		return false;
	}
	
	public static boolean copy()
	{
		if (ic != null && hasExtractedText() && hasSelectionChanged()) {
			boolean ret = ic.performContextMenuAction(
					android.R.id.copy);
			exitSelectMode();
			return ret;
		}
		return false;
	}
	
	public static boolean cut()
	{
		if (ic != null && hasExtractedText() && hasSelectionChanged()) {
			boolean ret = ic.performContextMenuAction(
					android.R.id.cut);
			exitSelectMode();
			return ret;
		}
		return false;
	}
	
	public static boolean paste()
	{
		if (ic != null) {
			// Returns true whenever a connection exists; the result of the paste action is not
			// checked.
			ic.performContextMenuAction(android.R.id.paste);
			exitSelectMode();
			return true;
		}
		return false;
	}
	
	public static void sendLeft()
	{
		GBIme ime = GBIme.getInstance();
		ime.sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_LEFT);
	}
	
	public static void sendRight()
	{
		GBIme ime = GBIme.getInstance();
		ime.sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_RIGHT);
	}
	
	public static void sendUp()
	{
		GBIme ime = GBIme.getInstance();
		ime.sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_UP);
	}
	
	public static void sendDown()
	{
		GBIme ime = GBIme.getInstance();
		ime.sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_DOWN);
	}

	public static boolean toggleSelectMode()
	{
		sCapsLock = !sCapsLock;
		
		// Selection mode holds shift down; leaving it releases shift and
		// collapses the selection to its end.
		if (sCapsLock) {
			if (ic != null) {
				ic.sendKeyEvent(new KeyEvent(
						KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_RIGHT));
			} else {
				return false;
			}
		} else {
			GBIme ime = GBIme.getInstance();
			ime.sendDownUpKeyEvents(KeyEvent.KEYCODE_SHIFT_RIGHT);
			ime.sendDownUpKeyEvents(KeyEvent.KEYCODE_SHIFT_RIGHT);
			ime.sendDownUpKeyEvents(KeyEvent.KEYCODE_SHIFT_RIGHT);
		}
		
		if (!sCapsLock) {
			if (ic != null) {
				ExtractedText et = getExtractedText();
				if (et != null && et.text != null && et.text.length() > 0) {
					// Collapses the selection to its end; for example, text "hello" selected from
					// 1 to 4 becomes a cursor at 4.
					ic.setSelection(et.selectionEnd, et.selectionEnd);
				} else {
					// Empty or unavailable text makes the exit report false, although the shift
					// presses above have already been sent.
					return false;
				}
			} else {
				return false;
			}
		}
		
		return true;
	}

	private static boolean hasExtractedText()
	{
		return getExtractedText() != null;
	}
	
	private static boolean hasSelectedText()
	{
		ExtractedText txt = getExtractedText();
		return txt != null && txt.text != null && txt.text.length() > 0;
	}
	
	private static boolean hasSelectionChanged()
	{
		// Copy and cut need non-empty text and anchors that differ, for example 2 and 7; equal
		// anchors such as -1 and -1 block them.
		return hasSelectedText() && sAnchorStart != sAnchorEnd;
	}
	
	private static ExtractedText getExtractedText()
	{
		if (ic == null) {
			return null;
		}
		
		ExtractedTextRequest req = new ExtractedTextRequest();
		// Flags 0 asks for a one-time snapshot without monitoring later updates.
		ExtractedText text = ic.getExtractedText(req, 0);

		return text;
	}
	
	private static void exitSelectMode()
	{
		if (sCapsLock) {
			toggleSelectMode();
		}
	}
}
