package com.oblaren.gbime.engine;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The data an engine runs on: its main dictionary (a raw resource named like ime_gb_gbk, a file
 * path, or "" for the default of its kind and language) and its user dictionary, a fixed-size buffer that the engine writes into and that is
 * kept in the app's files, one per kind (1 input, 2 handwriting) and language.
 */
public final class UserDictManager {
	private static final int USER_DICT_SIZE = 256 * 1024;

	private final Context context;
	private final int kind;
	private final int language;
	private final File userDictFile;
	private byte[] mainData;
	private byte[] userDictData;

	public UserDictManager(Context context, int kind, int language) {
		this.context = context;
		this.kind = kind;
		this.language = language;
		userDictFile = new File(context.getFilesDir(), "userdict_" + kind + "_" + language + ".dat");
	}

	/** An empty name loads the default data of the kind and language. */
	public final void loadData(String name) {
		if (name.length() == 0) {
			name = kind == 2 ? (language == 2818 ? "ime_hw_taiwan" : "ime_hw_china")
					: (language == 9 ? "ime_gb_en" : "ime_gb_gbk");
		}
		if (new File(name).isFile()) {
			mainData = EngineUtils2.readFileBytes(name);
		} else {
			int id = context.getResources().getIdentifier(name, "raw", context.getPackageName());
			mainData = (id == 0) ? null : EngineUtils2.readRawResource(context.getResources(), id);
		}
	}

	public final void loadUserDict() {
		userDictData = new byte[USER_DICT_SIZE];
		byte[] saved = userDictFile.isFile() ? EngineUtils2.readFileBytes(userDictFile.getPath()) : null;
		if (saved != null) {
			System.arraycopy(saved, 0, userDictData, 0, Math.min(saved.length, USER_DICT_SIZE));
		}
	}

	public final void saveUserDict() {
		if (userDictData == null) {
			return;
		}
		try {
			FileOutputStream out = new FileOutputStream(userDictFile);
			try {
				out.write(userDictData);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			EngineUtils.logError("UserDictManager", "saveUserDict: " + e);
		}
	}

	/** The sizes of the main and the user data. */
	public final int[] getDictValues() {
		return new int[] { mainData == null ? 0 : mainData.length, userDictData == null ? 0 : userDictData.length };
	}

	public final byte[] getMainData() {
		return mainData;
	}

	public final byte[] getUserDictData() {
		return userDictData;
	}
}
