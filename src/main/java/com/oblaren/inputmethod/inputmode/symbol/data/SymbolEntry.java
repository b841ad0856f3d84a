/*
 * Parses one JSON symbol record into its text, category, supported SDK levels and trigger phrases.
 * Records that yield no text become null.
 */
package com.oblaren.inputmethod.inputmode.symbol.data;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SymbolEntry {
	String text = "";
	String category = "";
	private int[] supportedSdks = null;
	String[] phrases = null;

	public SymbolEntry() {
	}

	public static SymbolEntry fromJson(JSONObject data) {
		SymbolEntry entry = null;

		try {
			String text = "";
			String category = "";
			int[] sdkVersions = null;
			String[] phrases = null;
			String unicode = "";
			
			// Each code point becomes four big-endian bytes decoded as UTF-32, so [128512] yields
			// a one-character string.
			if (data.has("unicode")) {
				JSONArray array = data.getJSONArray("unicode");
				int[] unicodes = new int[array.length()];
				for (int i = 0; i < array.length(); i++) {
					unicodes[i] = array.getInt(i);
					unicode += new String(SymbolTable.intToBytes(unicodes[i]),"utf32");
				}
			}
			if (data.has("sb")) {
				JSONArray array = data.getJSONArray("sb");
				for (int i = 0; i < array.length(); i++) {
					int unicodeSb = array.getInt(i);
					byte[] data2 = SymbolTable.intToBytes(unicodeSb);
					String string = new String(data2,"utf32");
					text += string;
				}
			}
			
			if (data.has("category")) {
				category = data.getString("category").trim();
			}

			if (data.has("support")) {
				JSONArray array = data.getJSONArray("support");
				sdkVersions = new int[array.length()];
				for (int i = 0; i < sdkVersions.length; i++) {
					sdkVersions[i] = array.getInt(i);
				}
			}

			if (data.has("phrase")) {
				JSONArray array = data.getJSONArray("phrase");
				phrases = new String[array.length()];
				for (int i = 0; i < array.length(); i++) {
					phrases[i] = array.getString(i).trim();
				}
			}

			// A record without a usable "unicode" array is dropped, whatever its other fields
			// hold.
			if (unicode.length()>0) {
				entry = new SymbolEntry();
				entry.text = unicode;
				entry.category = category;
				entry.phrases = phrases;
				entry.supportedSdks = sdkVersions;
			}

		} catch (JSONException e) {
			// Any parse or decoding failure leaves entry null, because entry is only assigned
			// after all fields are read.
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return entry;
	}

	/**
	 * Binary search needs the "support" array in ascending order, since it is never sorted; an
	 * entry with no "support" field supports no SDK.
	 */
	public final boolean supportsSdk(int sdkVersion) {
		return (supportedSdks != null
				&& Arrays.binarySearch(supportedSdks, sdkVersion) >= 0);
	}
}
