/*
 * Static helpers for themes: building their paths, queuing online theme downloads, writing their
 * metadata, extracting theme zips and switching the active theme. Theme folders, res.zip and
 * MetaInfo.xml resolve under getThemeRoot on external storage, while getThemeDir and getThemePath
 * resolve through FilesDirStorage, so the two sets of paths need not match. A theme switch saves
 * the chosen value under 'current_theme' and announces it in a broadcast carrying loader and path
 * extras.
 */
package com.oblaren.inputmethod.theme;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.Toast;

import com.oblaren.download.DownloadManager;
import com.oblaren.gbime.engine.EngineUtils;
import com.oblaren.gfc.DownloadUtils.DownloadNotificationManager;
import com.oblaren.gfc.GBMiscUtils.storage.FilesDirStorage;
import com.oblaren.gfc.cache.CachedDrawable;
import com.oblaren.gfc.http.RequestConfig;
import com.oblaren.gfc.resource.ThemeResources;
import com.oblaren.inputmethod.R;
import com.oblaren.inputmethod.xueu.SettingsStore;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 本地主题的路径、安装、加载、 删除等的工具类
 */
public final class ThemeUtils {

	/***
	 * 将一个在线主题加入下载队列中
	 * @param context
	 * @param downloadManager
	 * @param themeTag 主题包的标识，作为downloadTaskId
	 * @param themeName 主题包名称
	 * @param url 主题包的下载路径
	 * @return 0，已开始下载； -1，操作失败； -2，SD卡没有插入； -3，网络连接不可用
	 */
	public static int installOnlineTheme(Context context, DownloadManager downloadManager, 
			String themeTag, String themeName, String url) {

		// Without mounted external storage nothing is queued and -2 is returned, since the theme
		// folders live there.
		if (!EngineUtils.isExternalStorageMounted()) {
			Toast.makeText(context, R.string.sdcard_missing_prompt, Toast.LENGTH_SHORT).show();
			return -2;
		}

		// If a theme matching themeTag is already loaded and its MetaInfo.xml is missing, the
		// folder and metadata are written before the download.
		ThemeInfo theme = ThemeManager.getInstance().findLoadedThemeByPath(themeTag);
		if (theme != null) {
			String metaInfoFile = ThemeUtils.getMetaInfoPath(theme.themeName);
			if (!(new File(metaInfoFile).exists())) {
				if(!new File(ThemeUtils.getThemeFolder(theme.themeName)).exists()) {
					new File(ThemeUtils.getThemeFolder(theme.themeName)).mkdirs();
				}
				saveThemeMetaInfo(theme);
			}
		}

		String saveDir = ThemeUtils.getThemeFolder(themeName);
		RequestConfig requestConfig = new RequestConfig(themeTag, true, 15 * 1000);

		File f = new File(saveDir);
		if(!f.exists()) {
			f.mkdirs();
		}

		String saveZipFile = getResZipPath(themeName);

		// Check task availability.
		if (downloadManager.hasTask(themeTag) == 0) {
			if (downloadManager.checkTaskIdle(themeTag) == 0) {
				return -1;
			}

			// Start download.
			int rc = downloadManager.startTask(themeTag);
			if (rc != 0) {
				if (rc == -3) {
					Toast.makeText(context, R.string.network_unavailable_prompt, Toast.LENGTH_SHORT).show();
					return -3;
				}

				return -1;
			}

			return 0;
		}

		// Add to download list.
		int rc = downloadManager.addTask(url, requestConfig, context.getResources().getString(R.string.themes), saveZipFile, true, themeName);
		// Otherwise the task is added, saving to the theme's res.zip, and started with the same
		// result mapping.
		if (rc == 0) {
			rc = downloadManager.startTask(themeTag);
			if (rc != 0) {
				if (rc == -3) {
					Toast.makeText(context, R.string.network_unavailable_prompt, Toast.LENGTH_SHORT).show();
					return -3;
				}

				return -1;
			}

			return 0;
		}

		// When addTask fails, the task is paused and -1 is returned.
		downloadManager.pauseTask(themeTag);
		return -1;
	}

	/**
	 * 加载指定的主题包中的资源
	 * @param context
	 * @param themeTag
	 * @param resourceName
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	public static Bitmap loadThemeBitmap(Context context, String themeTag, String resourceName, int reqWidth, int reqHeight) {
		// Decoding is delegated to ThemeResources in RGB_565; null comes back when no drawable was
		// loaded.
		CachedDrawable cd = ThemeResources.loadPackageBitmap(context, themeTag, resourceName, reqWidth, reqHeight, Bitmap.Config.RGB_565);
		if (cd == null) {
			return null;
		}

		return cd.getDrawable().getBitmap();
	}

	/**
	 * 本地主题包的储存路径
	 * @return
	 */
	public static String getThemeRoot() {
		// The theme path is appended to the external storage path with no separator added, and a
		// blank themeDirPath leaves only the storage root.
		String themePath = ThemeManager.themeDirPath;
		String rootPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		if (!isBlank(themePath))
			rootPath += themePath;
		return rootPath;
	}
	
	
	/**
	 * 通过context获取本地主题包存放路径
	 * @param context
	 * @return
	 */
	public static String getThemeDir(Context context) {
		FilesDirStorage ds = new FilesDirStorage(context);
		return ds.resolveChildPath("ext/theme/");
	}
	
	/**
	 * 通过context、themeTag，获取本地主题路径
	 * @param context
	 * @param themeTag
	 * @return
	 */
	public static String getThemePath(Context context, String themeTag) {
		// The tag is appended with no separator of its own, and a blank tag gives null.
		return isBlank(themeTag) ? null 
				: ThemeUtils.getThemeDir(context) + themeTag;
	}

	/**
	 * 打开在线主题详情页面
	 * @param context
	 * @param themeTag
	 * @param themeName 主题名称
	 */
	public static void openThemeDetail(Context context, String themeTag, String themeName) {
		// No activity is started here; the intent is only set as the content intent of themeTag's
		// download notification.
		Intent i = new Intent();
		i.setClass(context, OnlineThemeDetailActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtra("themeName", themeName);
		DownloadNotificationManager nm = DownloadNotificationManager.getInstance();
		nm.updateContentIntent(themeTag, i);
	}

	/**
	 * 保存主题的元信息到本地文件，用于以后的查询
	 * @param theme
	 */
	public static void saveThemeMetaInfo(ThemeInfo theme) {
		if (theme == null) {
			return;
		}

		if (!EngineUtils.isExternalStorageMounted()) {
			return;
		}

		HashMap<String, String> metaInfo = new HashMap<String, String>();

		int previewLength = theme.previewImages.length;
		// Some keys store differently named fields: 'Url' holds name, 'new' holds enabled and
		// 'versionCode' holds type.
		metaInfo.put("Url", theme.name);
		metaInfo.put("author", theme.author);
		metaInfo.put("displayName", theme.displayName);
		metaInfo.put("themeName", theme.themeName);
		metaInfo.put("about", theme.about);
		metaInfo.put("themeSize", theme.themeSize);
		metaInfo.put("update", theme.updateTime);
		metaInfo.put("new", String.valueOf(theme.enabled));
		metaInfo.put("versionCode", String.valueOf(theme.type));
		metaInfo.put("previewFace", theme.previewFace);
		// Only the first three preview images are kept, and missing ones are stored as null.
		metaInfo.put("preview1", previewLength > 0 ? theme.previewImages[0] : null);
		metaInfo.put("preview2", previewLength > 1 ? theme.previewImages[1] : null);
		metaInfo.put("preview3", previewLength > 2 ? theme.previewImages[2] : null);

		String root = ThemeUtils.getThemeFolder(theme.themeName);
		if (!(new File(root).exists())) {
			new File(root).mkdirs();
		}

		EngineUtils.writeMetaInfo(ThemeUtils.getMetaInfoPath(theme.themeName), metaInfo);
	}

	/**
	 * 换肤
	 * @param context
	 * @param loader 加载类型（广播中固定使用1）
	 * @param path 主题标识，不为"default"时转换为该主题的res.zip路径
	 * @param minVersionCode 主题包需要的最小输入法versionCode
	 * @return
	 */
	public static boolean switchTheme(Context context, int loader, String path, int minVersionCode) {
		// The version check comes first, so a theme that needs a newer app changes no setting.
		if (minVersionCode > getAppVersionCode(context)) {
			Toast.makeText(context, R.string.unsupport_inputmethod_version, Toast.LENGTH_SHORT).show();
			return false;
		}

		// The setting keeps the raw tag, but the broadcast gets the res.zip path: 'blue' becomes
		// the theme root plus 'blue', a separator and 'res.zip'.
		SettingsStore.putString(context, "current_theme", path);
		if (!"default".equals(path)) {
			path = getResZipPath(path);
		}

		Intent i = new Intent();
		// 'default' is the only path left unconverted, so it is the only one sent with loader 0.
		i.putExtra("loader", "default".equals(path) ? 0 : loader);
		i.putExtra("path", path);
		i.setAction("com_oblaren_inputmethod_theme_switch");
		context.sendBroadcast(i);

		return true;
	}


	/**
	 * 将输入流中的压缩内容解压到指定的路径中
	 * @param inputStream
	 * @param dstPath
	 * @return
	 */
	public static boolean unzipStream(InputStream inputStream, String dstPath) {

		// A trailing separator is added so that entry names join as children of dstPath.
		if (!dstPath.endsWith(File.separator)) {
			dstPath += File.separator;
		}
		// Any existing folder at dstPath is deleted first, so the result holds only this archive's
		// entries.
		if (new File(dstPath).exists()) {
			ThemeManager.deleteDirectory(dstPath);
		}


		int BUFFER = 4096;
		int count = -1;
		byte data[] = new byte[BUFFER];

		try {
			ZipInputStream zis = new ZipInputStream(inputStream);
			ZipEntry entry;

			while ((entry = zis.getNextEntry()) != null) {
				File file = new File(dstPath + entry.getName());
				// Entries whose canonical path falls outside dstPath, such as '../x.png', are
				// skipped.
				if (!isInsideDir(file, dstPath)) {
					zis.closeEntry();
					continue;
				}

				if (entry.isDirectory()) {
					file.mkdirs();
				} else {
					//判断父路径是否存在.
					File zippath = file.getParentFile();
					if (!zippath.exists()) {
						zippath.mkdirs();
					}

					FileOutputStream fos = new FileOutputStream(file);
					try {
						// read returns -1 at the end of each entry, which ends the copy for that
						// file.
						while ((count = zis.read(data)) > 0) {
							fos.write(data, 0, count);
						}
					} finally {
						fos.close();
					}
				}
				zis.closeEntry();
			}
		} catch (Exception e) {
			// Any failure returns false, and files extracted before it stay on disk.
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Null, empty and whitespace-only strings all count as blank.
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	private static boolean isInsideDir(File file, String dir) throws IOException {
		String base = new File(dir).getCanonicalPath();
		String target = file.getCanonicalPath();
		// Comparing against base plus a separator keeps a sibling such as '/t/blue2' from matching
		// base '/t/blue'.
		return target.equals(base) || target.startsWith(base + File.separator);
	}

	/**
	 * 将路径中的压缩文件解压到指定的路径中
	 * @param srcPath
	 * @param dstPath
	 * @return
	 */
	public static boolean unzipFile(String srcPath, String dstPath) {
		int BUFFER = 4096; //这里缓冲区我们使用4KB，
		String strEntry; //保存每个zip的条目名称

		if (!dstPath.endsWith(File.separator)) {
			dstPath += File.separator;
		}
		
		if (new File(dstPath).exists()) {
			ThemeManager.deleteDirectory(dstPath);
		}
		// Unlike unzipStream, this opens the file itself and closes the stream in finally, so the
		// source file is released on both success and failure.
		ZipInputStream zis = null;
		try {
			
			zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(srcPath)));
			ZipEntry entry; //每个zip条目的实例

			while ((entry = zis.getNextEntry()) != null) {
				int count;
				byte data[] = new byte[BUFFER];
				strEntry = entry.getName();
				File entryFile = new File(dstPath + strEntry);
				if (!isInsideDir(entryFile, dstPath)) {
					zis.closeEntry();
					continue;
				}

				if (entry.isDirectory()) {
					entryFile.mkdirs();
				} else {
					//判断父路径是否存在.
					File zippath = entryFile.getParentFile();
					if (!zippath.exists()) {
						zippath.mkdirs();
					}

					FileOutputStream fos = new FileOutputStream(entryFile);
					try {
						while ((count = zis.read(data)) > 0) {
							fos.write(data, 0, count);
						}
					} finally {
						fos.close();
					}
				}
				zis.closeEntry();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (zis != null) {
				try {
					zis.close();
				} catch (IOException e) {
				}
			}
		}

		return true;
	}

	/***
	 * 获取存放主题信息的键
	 * @return
	 */
	public static String getThemeStoreKey(Context pContext) {
		// The key is always "com.oblaren.inputmethod.theme." and the context is only checked for
		// null.
		return pContext == null ? null : basePackage + themeSuffix;
	}
	
	
	/**
	 * 元信息xml文件路径
	 * @param themeTag
	 * @return
	 */
	public static String getMetaInfoPath(String themeTag) {
		// Like getResZipPath and getThemeFolder, this returns null for a blank tag and otherwise
		// builds on getThemeRoot.
		return isBlank(themeTag) ? null 
				: ThemeUtils.getThemeRoot() + themeTag + File.separator + "MetaInfo.xml";
	}

	/**
	 * 
	 * @param context
	 * @param loader 加载类型，为1时path为主题目录，使用其中的res.zip；为0时不检测版本
	 * @param path
	 * @param minVersionCode
	 * @return
	 */
	public static boolean switchThemeWithLoader(Context context, int loader,
	        String path, int minVersionCode) {
		
		String configPath = path;

		// With loader 1, 'x/blue/' and 'x/blue' both become 'x/blue/res.zip' and a blank path
		// becomes null; other loaders pass the path through unchanged, and loader 0 also skips the
		// version check.
		if (loader == 1) {
			if (!isBlank(path)) {
				String root = path.endsWith(File.separator) ? path.substring(0, path.length()-1) : path;
				configPath = root + File.separator + "res.zip";
			} else {
				configPath = null;
			}
		}

		// 检测是否需要升级输入法版本
		if (loader != 0 && minVersionCode > getAppVersionCode(context)) {
			Toast.makeText(context, R.string.unsupport_inputmethod_version,
					Toast.LENGTH_SHORT).show();
			return false;
		}

		// Unlike switchTheme, the converted path, not the tag, is saved to 'current_theme'.
		SettingsStore.putString(context, "current_theme", configPath);

		Intent intent = new Intent();
		intent.putExtra("loader", loader);
		intent.putExtra("path", configPath);
		intent.setAction("com_oblaren_inputmethod_theme_switch");
		context.sendBroadcast(intent);
		return true;
	}

	/**
	 * Any failure to read the package info gives 0, so every minVersionCode above 0 then blocks a
	 * switch.
	 */
	private static int getAppVersionCode(Context pContext) {
		int appVersionCode = 0;
		try {
			PackageManager pm = pContext.getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(
			        pContext.getPackageName(), PackageManager.GET_PERMISSIONS);
			appVersionCode = packageInfo.versionCode;
		} catch (Exception ex) {
		}
		return appVersionCode;
	}

	/**
	 * For tag 'blue' this gives the theme root plus 'blue/res.zip', the same file
	 * installOnlineTheme downloads to.
	 */
	public static String getResZipPath(String themeTag) {
		return isBlank(themeTag) ? null 
				: ThemeUtils.getThemeRoot() + themeTag + File.separator + "res.zip";
	}

	public static String getThemeFolder(String themeTag) {
		return isBlank(themeTag) ? null 
				: ThemeUtils.getThemeRoot() + themeTag;
	}

	/**
	 * Joined by getThemeStoreKey into the store key.
	 */
	private static String themeSuffix = ".theme.";
	private static String basePackage = "com.oblaren.inputmethod";
}
