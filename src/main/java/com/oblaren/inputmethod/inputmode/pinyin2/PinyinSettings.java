/*
 * Stores pinyin option triples (group, option, flag 1 or 0) through an option store and exposes
 * sound and vibrate flags from the keyboard settings. setOption finds or creates the matching
 * triple and notifies the listener first. It then persists the value by update, falling back to
 * save.
 */
package com.oblaren.inputmethod.inputmode.pinyin2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.oblaren.gbime.engine.Engine;
import com.oblaren.gbime.engine.EngineUtils;
import com.oblaren.gbime.engine.IndexTriple;
import com.oblaren.inputmethod.R;
import com.oblaren.inputmethod.inputmode.pinyin.EngineOptionStore;
import com.oblaren.inputmethod.settings.SettingsManager;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Process-wide holder for pinyin engine options. It keeps the application Context of the first getInstance
 * call and a cached list of option triples.
 */
public final class PinyinSettings {

	private static PinyinSettings instance = null;

	private Context context = null;

	private static final String TAG = "Pinyin_Settings";
	/**
	 * Replaced by loadOptions and setOptions; setOption neither reads nor updates this list.
	 */
	private List options = new LinkedList();

	private OptionChangeListener optionListener;

	private PinyinSettings(Context context) {
		EngineUtils.logDebugTag(TAG, "#Settings");
		this.context = context.getApplicationContext();

		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this.context);
		Resources resources = this.context.getResources();
		String key = resources.getString(R.string.key_pinyin_layout);

	}

	public static PinyinSettings getInstance(Context context) {

		// Created on the first call; Context arguments passed in later calls are ignored.
		if (instance == null) {
			instance = new PinyinSettings(context);
		}

		return instance;
	}

	/**
	 * Each call builds a new store and replaces the cached list with the store's result.
	 */
	public final List loadOptions() {
		EngineOptionStore store = new EngineOptionStore(context);
		options = store.loadOptions();
		return options;
	}

	public final void setOption(int groupId, int optionId, boolean value) {
		EngineOptionStore opStore = new EngineOptionStore(context);
		// The local list hides the field, so a triple created below is not added to the cached
		// options.
		List options = opStore.loadOptions();
		IndexTriple temp = null;
		for (Iterator triple = options.iterator(); triple.hasNext();) {
			IndexTriple triple2 = (IndexTriple) triple.next();
			// Matches on first = group and second = option, and the first match wins.
			if (groupId == triple2.getFirst() && optionId == triple2.getSecond()) {
				temp = triple2;
				break;
			}
		}
		if (null == temp) {
			temp = new IndexTriple();
			temp.setFirst(groupId);
			temp.setSecond(optionId);
			options.add(temp);
		}
		// The third value encodes the flag, 1 for true and 0 for false.
		temp.setThird((value ? 1 : 0));
		// The listener is notified before persistence, so it sees the new value even if storing
		// fails.
		if (optionListener != null) {
			optionListener.onOptionChanged(temp);
		}
		int rc = opStore.updateOption(groupId, optionId, value);
		EngineUtils.logDebugTag(TAG, (new StringBuilder()).append(this.getClass().getName())
				.append("#setOption rc = ").append(rc).toString());
		// A zero return from updateOption falls back to saveOption with the same arguments; any
		// other value skips the save.
		if (rc == 0) {
			opStore.saveOption(groupId, optionId, value);
		}
	}

	public final void registerSettingsListener(Engine engine) {
		// Hands the engine to the SettingsManager instance for this context.
		SettingsManager.getInstance(context).setEngine(engine);
	}

	public final void setOptionListener(OptionChangeListener listener) {
		optionListener = listener;
	}

	public final void setOptions(List options) {
		this.options = options;
	}

	/**
	 * The first option reports the sound setting and the second reports the vibrate setting.
	 */
	public final boolean isFirstOptionEnabled() {
		return SettingsManager.getInstance(context).getKeyboardSettings().isSoundEnabled();
	}

	public final boolean isSecondOptionEnabled() {
		return SettingsManager.getInstance(context).getKeyboardSettings().isVibrateEnabled();
	}
}
