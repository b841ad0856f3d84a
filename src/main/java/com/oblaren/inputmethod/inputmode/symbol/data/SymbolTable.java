/*
 * Holds one shared table of emoji symbols read from a raw JSON resource. Symbols are indexed by
 * their text and by the phrases that trigger them. findSymbols suggests symbols whose phrase ends
 * the typed text, keeping those available on the running SDK. load or loadAsync must finish before
 * any lookup, since the maps are created there.
 */
package com.oblaren.inputmethod.inputmode.symbol.data;

import com.oblaren.inputmethod.R;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;

import com.oblaren.gbime.engine.EngineUtils2;
import com.oblaren.gfc.location.LocationCallback;

public final class SymbolTable {

	/**
	 * Captured from Build.VERSION.SDK_INT when the instance is built and used for all support
	 * checks.
	 */
	private static int sdkVersion = 0;
	private static SymbolTable instance = null;
	private Context context;
	/**
	 * Maps each phrase to the entries it triggers, ordered longest phrase first by
	 * KeyLengthComparator.
	 */
	private TreeMap suffixIndex;
	private HashMap entriesById;
	private ArrayList categories;

	private SymbolTable(Context context) {
		suffixIndex = null;
		entriesById = null;

		this.context = context;
		sdkVersion = Build.VERSION.SDK_INT;
	}

	public static SymbolTable getInstance(Context context) {
		// Created once; later calls return the first instance and ignore their context.
		if (instance == null) {
			instance = new SymbolTable(context);
		}
		return instance;
	}

	// Big-endian bytes of the value, as read by the UTF-32 decoder.
	public static byte[] intToBytes(int num) {
		byte[] b = new byte[4];
		for (int i = 0; i < b.length; i++) {
			int moveByte = i + 1;
			int bits = 32 - (moveByte << 3);
			int offset = num >> bits;
			b[i] = (byte) (offset);
		}
		return b;
	}

	private void loadEntries(String json) {
		// Every load replaces all three collections, so entries from an earlier load are
		// discarded.
		suffixIndex = new TreeMap(new KeyLengthComparator(this));
		entriesById = new HashMap();
		categories = new ArrayList();

		JSONArray array;
		try {
			array = new JSONArray(json);
			int N = array.length();

			for (int i = 0; i < N; i++) {
				SymbolEntry entry = SymbolEntry.fromJson(array.getJSONObject(i));
				// When several records share the same text, the first one wins and later
				// duplicates are skipped, including their phrases.
				if (entry != null && !entriesById.containsKey(entry.text)) {
					entriesById.put(entry.text, entry);

					// The categories.
					if (entry.category != null && entry.category.length() > 0
							&& !categories.contains(entry.category)) {
						categories.add(entry.category);
					}

					// The phrases.
					if (entry.phrases != null) {
						for (int j = 0; j < entry.phrases.length; j++) {
							String phrase = entry.phrases[j];
							if (phrase != null && phrase.length() != 0) {
								ArrayList symbols;

								// Identical phrases compare equal under the comparator, so entries
								// with the same phrase share one list.
								if (suffixIndex.containsKey(phrase)) {
									symbols = (ArrayList) suffixIndex.get(phrase);
								} else {
									symbols = new ArrayList();
									suffixIndex.put(phrase, symbols);
								}

								// Index the entry under this phrase.
								if (symbols != null) {
									symbols.add(entry);
								}
							}
						}
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private SymbolEntry findEntry(String text) {
		return entriesById.containsKey(text) ? (SymbolEntry) entriesById.get(text)
				: null;
	}

	public final void load() {
		Resources res = context.getResources();
		byte[] data = EngineUtils2.readRawResource(res, R.raw.emoji);

		// Bytes are decoded with the platform default charset.
		loadEntries(new String(data));
	}

	public final void loadAsync(LocationCallback callback) {
		// Each call starts a new thread.
		Thread task = new Thread(new SymbolLoadTask(this, callback));
		task.start();
	}

	public final boolean isSupported(String text) {
		int sdkVersion = SymbolTable.sdkVersion;
		SymbolEntry entry = findEntry(text);
		return entry != null && entry.supportsSdk(sdkVersion);
	}

	/**
	 * Because keys are ordered longest first, longer matching suffixes contribute before shorter
	 * ones. For example, for "good night" the key "night" is tried before "t". A null buffer
	 * returns null, and no match returns an empty array.
	 */
	public final String[] findSymbols(String buffer,
			boolean allowLongerSuffix) {
		if (buffer != null) {
			ArrayList result = new ArrayList();
			Iterator I = suffixIndex.entrySet().iterator();
			Map.Entry pair;

			while (I.hasNext()) {
				pair = (Map.Entry) I.next();
				String suffix = (String) pair.getKey();
				ArrayList phrases = (ArrayList) pair.getValue();

				if (buffer.endsWith(suffix)) {
					// Collect entries that support the SDK.
					Iterator J = phrases.iterator();
					while (J.hasNext()) {
						SymbolEntry entry = (SymbolEntry) J.next();
						// Entries the current SDK cannot show are skipped, and duplicate texts are
						// added once.
						if (entry.supportsSdk(sdkVersion)) {
							if (!result.contains(entry.text)) {
								result.add(entry.text);

								// Grab at most 2
								// entries.
								if (result.size() == 2) {
									break;
								}
							}
						}
					}

					// Stop before going through
					// all phrases if possible.
					if (result.size() == 2) {
						break;
					}
				}
			}

			return (String[]) result.toArray(new String[0]);
		}

		return null;
	}

	public final String[] getPhrases(String text) {
		SymbolEntry entry = findEntry(text);
		return entry != null ? entry.phrases : null;
	}
}
