/*
 * Text-engine singleton that loads dictionary data into the engine, adds user words and commits
 * chosen text. It keeps its session and its mode state in static fields. recognize loads the main
 * and user data for mode 4, applies the fixed options from setEngine, and records currentMode and
 * resultState. handle and reinit later use those two fields to restore the language and input
 * mode. getType reports resultState: 0 before the first recognize and 1 after it.
 */
package com.oblaren.inputmethod.inputmode.handwrite.engine;

import android.content.Context;

import com.oblaren.gbime.engine.CoincidingCandidates;
import com.oblaren.gbime.engine.Engine;
import com.oblaren.gbime.engine.EngineHolder;
import com.oblaren.gbime.engine.EngineUtils;
import com.oblaren.gbime.engine.EngineUtils2;
import com.oblaren.gbime.engine.GBEngineApi;
import com.oblaren.gbime.engine.InputSession;
import com.oblaren.gbime.engine.TextProvider;
import com.oblaren.gbime.engine.UserDictManager;
import com.oblaren.inputmethod.inputmode.handwrite.settings.HandWritePrefs;

public final class CandidateDecoderService implements Engine {
	private static volatile CandidateDecoderService instance = null;
	private static int resultState = 0;
	private int mode;

	private static InputSession gbEngine = null;
	private static int currentMode = 0;
	private UserDictManager recognizer;
	private Context context;

	private CandidateDecoderService(Context application) {
		gbEngine = new EngineUtils(application, this);
		new CoincidingCandidates(this, null);
		new TextProvider(this);
		context = application;
		HandWritePrefs.getInstance(context);
		EngineHolder.getInstance(context);
	}

	/**
	 * Lazy singleton: the first caller's context builds the instance and the static session, and
	 * later contexts are ignored. getGbEngine returns null until this has run once.
	 */
	public static CandidateDecoderService getInstance(Context application) {
		if (instance == null) {
			if (instance == null) {
				instance = new CandidateDecoderService(application);
			}
		}
		return instance;
	}

	/**
	 * Does nothing while currentMode is 9; otherwise it clears the engine, sets the engine flag
	 * from the text and the number flag, and then clears the static session.
	 */
	public static void commitInput(String ginfo, boolean isNumberv) {
		if (currentMode != 9) {
			GBEngineApi.c();
			EngineUtils2.setEngineFlag(ginfo, isNumberv);
			gbEngine.clear();
		}
	}

	public static InputSession getGbEngine() {
		return gbEngine;
	}

	private static void setEngine() {
		EngineUtils2.setEngineOption(1, 256, 1);
		EngineUtils2.setEngineOption(1, 16384, 1);
		EngineUtils2.setEngineOption(3, 131072, 1);
		EngineUtils2.setEngineOption(3, 524288, 1);
		EngineUtils2.setEngineOption(3, 33554432, 1);
		EngineUtils2.setEngineOption(0, 4194304, 1);
		GBEngineApi.d(3,
				0x40000, 1);
	}

	@Override
	public final void reset() {
		GBEngineApi.c();
		gbEngine.close();
	}

	/**
	 * The UserDictManager is created once with mode 4 and then reused. The main data is added
	 * before GBEngineApi.b and setEngine, and the user dictionary is set afterwards.
	 */
	public final void recognize(String str) {
		mode = 4;
		if (recognizer == null) {
			recognizer = new UserDictManager(context, 1, mode);
		}
		recognizer.loadData(str);
		recognizer.loadUserDict();
		final byte[] mainData = recognizer.getMainData();
		final byte[] userdict = recognizer.getUserDictData();
		final int engineMode = mode;
		EngineUtils2.addEngineData(engineMode, 0, mainData);
		GBEngineApi.b();
		setEngine();
		EngineUtils2.setEngineData(engineMode, 0, userdict);
		currentMode = engineMode;
		resultState = 1;
	}

	public final void setEnabled(boolean z) {
	}

	@Override
	public final int getType() {
		return resultState;
	}

	/**
	 * Temporarily switches to language and input mode 17 for type 9, or to 4 and 1 for any other
	 * type. It adds the word, then restores currentMode and resultState, so the active setup is
	 * unchanged after the call.
	 */
	@Override
	public final boolean handle(final int type, final String word) {
		EngineUtils.logDebug("HandwriteCandidateDecoderService", "addToUserLangLib() word:" + word);

		final int engineMode = (type == 9) ? 9 : 4;
		EngineUtils2.setLanguage(engineMode, 0);
		final int inputMode = (type == 9) ? 17 : 1;
		EngineUtils2.internal_setInputMode(inputMode);

		int rc = EngineUtils2.setEngineStrings(word, null);

		if (rc != 0) {
			EngineUtils.logError("HandwriteCandidateDecoderService",
					"GBMMI.handleInputEvent(GBMMIEventType.Add_ShPhrase) failed rc:" + rc);
		}

		GBEngineApi.c();
		EngineUtils2.setLanguage(currentMode, 0);
		EngineUtils2.internal_setInputMode(resultState);

		// Returns true for rc 0 and for the two listed negative codes; any other code is logged
		// above and returns false.
		return (rc == 0 || rc == -4073 || rc == -8158);
	}

	@Override
	public final int getCount() {
		return 0;
	}

	@Override
	public final String getValue() {
		return null;
	}

	@Override
	public final String getKey() {
		return GBEngineApi.aaca();
	}

	/**
	 * reset runs first and closes the session; the language, input mode and options are then
	 * reapplied from the stored state.
	 */
	public final void reinit() {
		EngineUtils.logDebug("HandwriteCandidateDecoderService", "reinitIM()");
		reset();
		EngineUtils2.setLanguage(currentMode, 0);
		EngineUtils2.internal_setInputMode(resultState);
		setEngine();
	}
}
