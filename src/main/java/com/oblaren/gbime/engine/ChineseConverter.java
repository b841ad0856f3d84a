/*
 * The table is built once, on the first getInstance call, and shared after that; convert then maps
 * each char through it.
 */
package com.oblaren.gbime.engine;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * Simplified to traditional Chinese, character by character, from the raw resource s2t: UTF-8
 * lines of a simplified character, a tab and its traditional form.
 */
public final class ChineseConverter {
	private static ChineseConverter instance;
	private final HashMap<Character, String> table = new HashMap<Character, String>();

	private ChineseConverter(Context context) {
		int id = context.getResources().getIdentifier("s2t", "raw", context.getPackageName());
		byte[] data = (id == 0) ? null : EngineUtils2.readRawResource(context.getResources(), id);
		// Without the resource the table stays empty, so convert returns its input unchanged.
		if (data == null) {
			return;
		}
		try {
			for (String line : new String(data, "UTF-8").split("\n")) {
				String[] pair = line.trim().split("\t");
				// Lines without exactly one tab, or whose key is not a single char, are skipped; a
				// repeated key keeps its last line.
				if (pair.length == 2 && pair[0].length() == 1) {
					table.put(pair[0].charAt(0), pair[1]);
				}
			}
		} catch (UnsupportedEncodingException e) {
			EngineUtils.logError("ChineseConverter", e.toString());
		}
	}

	public static synchronized ChineseConverter getInstance(Context context) {
		if (instance == null) {
			instance = new ChineseConverter(context.getApplicationContext());
		}
		return instance;
	}

	public final String convert(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			// Each char is looked up alone; unmapped ones, including each half of a surrogate pair
			// not in the table, pass through unchanged.
			String t = table.get(text.charAt(i));
			out.append(t != null ? t : String.valueOf(text.charAt(i)));
		}
		return out.toString();
	}
}
