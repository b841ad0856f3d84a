/*
 * Installs input-mode packages from zip archives into the app's private ext/inputmode directory,
 * loads their keyboard definitions, and tracks which modes the user has enabled. A single lazily
 * created instance holds the merged plugins list and the set of enabled keys. reload drives the
 * flow: it wipes the install directory, unzips bundled asset zips and then zips from external
 * storage, reads each installed package's xueu_plugin.xml, and appends those keyboards after the
 * built-in displayable ones. setModeUsing then changes the enabled set and saves it to
 * preferences.
 */
package com.oblaren.inputmethod.inputmode;

import android.content.Context;
import android.content.SharedPreferences;

import com.oblaren.gbime.engine.EngineUtils2;
import com.oblaren.inputmethod.theme.ThemeManager;
import com.oblaren.inputmethod.xueu.SettingsStore;
import com.oblaren.inputmethod.xueu.config.ConfigLoader;
import com.oblaren.inputmethod.xueu.config.KeyboardProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Manages the installed input modes.
 */
public final class InputModeManager {	
	private static InputModeManager instance = null;

    /**
     * Created on the first call; later calls ignore their context argument and return that first
     * instance.
     */
    public static InputModeManager getInstance(Context context) {
        if (instance == null) {
            instance = new InputModeManager(context);
        }

        return instance;
    }

	private Context context = null;
	/**
	 * Keys of enabled modes; reload replaces it with the stored preference set, and setModeUsing
	 * edits it.
	 */
	private Set usingModes = new HashSet();
	/**
	 * Built-in displayable keyboards first, then keyboards from installed packages; rebuilt on
	 * every reload.
	 */
	public ArrayList plugins = new ArrayList();

	static {
		new HashMap();
	}

	private InputModeManager(Context context) {
		this.context = context;
	}
	
	/**
	 * Gives the install folder for one mode, e.g. key "foo" gives ".../files/ext/inputmode/foo";
	 * null when the context is null or the key is empty.
	 */
	private String getModePath(Context appCtx, String inputModeKey) {
		if(appCtx == null || inputModeKey.length() <= 0)
			return null;
		
		return getModeDir(appCtx) + File.separator + inputModeKey;
	}
	
	/**
	 * Treats every entry under the install directory as a package folder and concatenates their
	 * keyboards; entries that are not non-empty directories add nothing.
	 */
	private List loadAllPlugins() {
		List all = new ArrayList();
		List actions = null;
		String path = getModeDir(context);
		File file = new File(path);
		if (file.exists()) {
			String[] files = file.list();
			if (!path.endsWith(File.separator)) {
				path = path + File.separator;
			}
			String xueuPluginPath;
			for (String f : files) {
				xueuPluginPath = path + f + File.separator;
				actions = loadPluginsFromDir(xueuPluginPath);
				if (actions != null)
					all.addAll(actions);
			}
		}

		return all;

	}

	/**
	 * Returns null for a null path, a non-directory or an empty directory; otherwise the keyboards
	 * declared in that folder's xueu_plugin.xml.
	 */
	private List loadPluginsFromDir(String path) {
		List actions = null;
		if (path == null) {
			return null;
		}

		File pluginDir = new File(path);
		if (!pluginDir.isDirectory()) {
			return null;
		}

		if ((pluginDir.listFiles() == null)
				|| (pluginDir.listFiles().length == 0)) {
			return null;
		}

		actions = new ArrayList();

		if (!path.endsWith(File.separator)) {
			path += File.separator;
		}

		final String xueuPluginPath = path + "xueu_plugin.xml";
		ConfigLoader configLoader = new ConfigLoader(context, xueuPluginPath);
		actions = configLoader.getKeyboards();

		if (actions != null) {
			int N = actions.size();
			for (int i = 0; i < N; i++) {
				KeyboardProperties keyboardProperties = (KeyboardProperties) actions
						.get(i);
				// Resolves a relative data name against the package folder: langDataPath "py" in
				// ".../foo/" becomes ".../foo/py.ebd", but only if that file exists; otherwise the
				// value stays as it was.
				String lang_data_path = path + keyboardProperties.langDataPath
						+ ".ebd";
				File file = new File(lang_data_path);
				if (file.exists()) {
					keyboardProperties.langDataPath = lang_data_path;
				}
			}
		}

		return actions;
	}

	/**
	 * Extracts a zip stream into a freshly emptied destination folder and returns true only when
	 * all entries were processed without an exception; a failure partway leaves the files already
	 * written. The caller closes the stream.
	 */
	private static boolean unzipTo(InputStream theme, String unZipTo) {
		int buffersize = 4096;
		boolean success = false;
		if (!unZipTo.endsWith(File.separator)) {
			unZipTo += File.separator;
		}

		File destDirectory = new File(unZipTo);
		// Previous contents are removed first, so extraction replaces the folder rather than
		// merging into it.
		if (destDirectory.exists()) {
			ThemeManager.deleteDirectory(unZipTo);
		}
		try {

			byte[] data = new byte[buffersize];
			String destPath = destDirectory.getCanonicalPath();
			String destPrefix = destPath.endsWith(File.separator) ? destPath
					: destPath + File.separator;
			ZipInputStream zis = new ZipInputStream(theme);
			ZipEntry zipEntry = null;
			String entryName = null;
			File entryFile = null;

			while ((zipEntry = zis.getNextEntry()) != null) {
				entryName = zipEntry.getName();
				entryFile = new File(unZipTo + entryName);
				String entryPath = entryFile.getCanonicalPath();
				// An entry whose canonical path lands outside the destination, such as a name
				// starting with "../", is skipped and nothing is written for it.
				if (!entryPath.equals(destPath)
						&& !entryPath.startsWith(destPrefix)) {
					zis.closeEntry();
					continue;
				}
				if (!zipEntry.isDirectory()) { // 目录不存在的情况下，先建立目录。
					File dir = entryFile.getParentFile();
					if (!dir.exists()) {
						dir.mkdirs();
					}
					FileOutputStream fos = new FileOutputStream(entryFile);
					try {
						int count = 0;
						// ZipInputStream reports end of input at the end of the current entry, so
						// each file receives only its own bytes.
						while ((count = zis.read(data)) > 0) {
							fos.write(data, 0, count);
						}
					} finally {
						fos.close();
					}
				} else {
					entryFile.mkdirs();
				}
				zis.closeEntry();
			}
			success = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return success;
	}
	
	/**
	 * Returns a new list of the plugins flagged isUsing, in plugin order; null only when plugins
	 * is null.
	 */
	public final ArrayList getEnabledModes(boolean ability) {
		ArrayList list = null;
		if(plugins != null) {
			list = new ArrayList();
			for(Object obj : plugins) {
				KeyboardProperties kp = (KeyboardProperties) obj;
				if(kp.isUsing)
					list.add(kp);
			}
		}
		
		return list;
	}

	/**
	 * Updates the set in memory, then saves the keys joined with trailing commas, e.g. {"a","b"}
	 * gives "a,b," in set iteration order. When the set becomes empty nothing is written, so the
	 * previously saved string remains.
	 */
	public final void setModeUsing(String key, boolean using) {
		if(using) {
			usingModes.add(key);
		} else {
			usingModes.remove(key);
		}

		Set modes = usingModes;
		Context aContext = context;

		final String inputModeString = "using_inputmode_key";
		String inputModes = "";
		SharedPreferences prefs = SettingsStore.getInstance(aContext).getPreferences();
		if (modes != null && !modes.isEmpty()) {
			for (Object mode : modes.toArray()) {
				inputModes += mode.toString() + ",";
			}
			prefs.edit().putString(inputModeString, inputModes)
					.commit();
		}
	}
	
	public final void reload(Context context) {
		// Every installed package is deleted before reinstalling, so a package whose zip is no
		// longer present does not survive a reload.
		String dir = getModeDir(context) + File.separator;
		File models = new File(dir);
		if (models.exists()) {
			final File[] mods = models.listFiles();
			for (File mod : mods) {
				String p = mod.getAbsolutePath();
				EngineUtils2.deleteRecursively(context, p);
			}
		}
		installFromAssets(this.context);
		Context appCtx = this.context;

		List actions = loadAllPlugins();

		plugins.clear();
		// Built-in keyboards come from the shared loader, and only those marked isDisplay are
		// listed.
		ConfigLoader loader = ConfigLoader.getInstance(context);
		List as = loader.getKeyboards();
		Set inputSet = new HashSet();
		for (Object action : as) {
			KeyboardProperties kp = (KeyboardProperties) action;
			if (kp.isDisplay) {
				plugins.add(kp);
			}
		}
		if(!actions.isEmpty())
			plugins.addAll(actions);

		// The configured isUsing flags form the default set passed to the preference lookup below.
		for (Object obj : plugins) {
			KeyboardProperties kp = (KeyboardProperties) obj;
			if (kp.isUsing) {
				inputSet.add(kp.key);
			}
		}

		usingModes = SettingsStore.getStringSet(this.context,
				"using_inputmode_key", inputSet);

		Set modes = usingModes;
		// The resulting set then overrides every plugin's isUsing flag, so any key not in it is
		// disabled.
		for (Object obj : plugins) {
			KeyboardProperties kp = (KeyboardProperties) obj;
			String key = kp.key;
			if (modes.contains(key)) {
				kp.isUsing = true;
			} else {
				kp.isUsing = false;
			}
		}
	}

	/**
	 * Installs a storage zip only if its target folder does not exist yet; the mode name is the
	 * file name with ".zip" removed, e.g. "foo.zip" installs to ".../ext/inputmode/foo".
	 */
	private boolean installZip(String modeZipPath) {
		boolean success = false;
		File modFile = new File(modeZipPath);
		if(modFile.exists()) {
			if(modeZipPath.endsWith(".zip")) {
				String modName = modFile.getName().replace(".zip", "");
				String installDir = getModePath(context, modName);
				if(!new File(installDir).exists())
					try {
						InputStream in = new FileInputStream(modeZipPath);
						try {
							unzipTo(in, installDir);
						} finally {
							in.close();
						}
						success = true;
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
		}
		
		return success;
	}
	
	/**
	 * Builds the files directory path plus "/ext/inputmode" with no trailing separator, so callers
	 * append one.
	 */
	private static String getModeDir(Context context) {
		StringBuilder sb = new StringBuilder();
		sb.append(context.getFilesDir().getAbsolutePath())
			.append(File.separator)
			.append("ext")
			.append("/")
			.append("inputmode");
		return sb.toString();
	}
	
	/**
	 * Passes every entry of the external inputmode folder to installZip, which skips non-zip names
	 * and modes that are already installed.
	 */
	private void installFromStorage(Context context) {
		String dirPath = EngineUtils2.getGbimeDirectory()
				+ File.separator + "inputmode";
		File dir = new File(dirPath);
		if (dir.exists()) {
			String[] files = dir.list();
			for (String file : files) {
				if (file != null) {
					String modulePath = dirPath + File.separator + file;
					installZip(modulePath);
				}
			}
		}
	}

	/**
	 * Asset zips are always extracted, replacing any folder with the same name, and they run
	 * before storage zips; because installZip skips existing folders, an asset mode wins over a
	 * storage zip of the same name.
	 */
	private void installFromAssets(Context context) {
		try {

			final String INPUT_MODE_DIR = "ext/inputmode";
			String[] zips = context.getAssets().list(INPUT_MODE_DIR);

			for (String zip : zips) {
				if (zip != null) {
					if (zip.endsWith(".zip")) {
						final String modName = zip.replace(".zip", "");
						String installTo = getModePath(this.context, modName);
						File dir = null;
						try {
							dir = new File(installTo);
							String path = INPUT_MODE_DIR + File.separator + zip;
							InputStream in = context.getAssets().open(path);
							try {
								unzipTo(in, installTo);
							} finally {
								in.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Storage installs still run when listing the assets throws.
		installFromStorage(context);
	}
}
