/*
 * Process-wide holder of theme data with two lists. The static themes registry holds locally
 * usable themes: the built-in default, directory themes that contain res.zip, and installed theme
 * packages, each identified by assetsPath. The instance's themeList holds online themes filled by
 * OnlineThemeThread. initThemes resets the registry, adds the default and starts
 * ThemeDirScanThread. requestOnlineThemes starts OnlineThemeThread. Local load events go to
 * themeListener, and online request events go to requestCallback.
 */
package com.oblaren.inputmethod.theme;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.oblaren.gbime.engine.EngineUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ThemeManager {	
	
	/**
	 * Created lazily. reset() clears it so the next getInstance builds a fresh manager, while the
	 * static registry survives.
	 */
	private static ThemeManager instance = null;
    ThemeListManager themeListener = null;
    
    /**
     * Static, so it outlives reset(); only initThemes and removeTheme take entries out.
     */
    private static ArrayList themes = new ArrayList();
    /**
     * True while an OnlineThemeThread is running; requestOnlineThemes checks it.
     */
    boolean requesting = false;
    /**
     * Online themes in the order OnlineThemeThread builds: enabled first, then the rest.
     */
    ArrayList themeList= new ArrayList();
    ThemeActionListener requestCallback = null;
    public static String themeDirPath = "/.gbime/theme/";
    
    private ThemeManager() {
    }
    
    /**
     * After reset() this returns a new instance with an empty themeList and no listeners.
     */
    public static ThemeManager getInstance() {
		if(instance == null)
			instance = new ThemeManager();
		return instance;
	}
	/**
	 * Linear search on themeName where the first match wins; null entries are skipped and name
	 * must be non-null.
	 */
	public static ThemeInfo getThemeByName(String name){
		for (Iterator iterator = themes.iterator(); iterator.hasNext();) {
			ThemeInfo th = (ThemeInfo) iterator.next();
			if(th!=null && name.equals(th.themeName))
				return th;
		}
		return null;
	}
	/**
	 * Maps one online theme object to ThemeInfo. Every key except versionCode is required, and a
	 * missing key or wrong type logs and returns null. A themename that is not a single path
	 * component also gives null, because themeName is later passed to ThemeUtils.getResZipPath.
	 */
	static ThemeInfo parseThemeJson(JSONObject obj){
		if(obj == null){
			return null;
		}
		ThemeInfo theme = new ThemeInfo();

		try {
			theme.name = obj.getString("filepath");
			theme.displayName = obj.getString("displayname");
			theme.themeName = obj.getString("themename");
			if(!isSingleFileName(theme.themeName)){
				return null;
			}
			theme.previewFace = obj.getString("preview");
			theme.about = obj.getString("about");
			theme.author = obj.getString("makername");
			// The "new" key becomes enabled, which OnlineThemeThread uses to put these themes
			// first.
			theme.enabled = obj.getBoolean("new");
			theme.themeSize = obj.getString("filesize");
			theme.updateTime = obj.getString("uploadtime");
			JSONArray array = obj.getJSONArray("img");
			int len = array.length();
			String[] imgArray = new String[len];
			for (int i = 0; i < imgArray.length; i++) {
				String url = array.getString(i);
				imgArray[i] = url;
			}
			theme.previewImages = imgArray;
			// versionCode is optional; when it is absent or null, type keeps its default.
			if(!obj.isNull("versionCode")){
				theme.type = obj.getInt("versionCode");
			}
			return theme;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * For example, "blue" passes, while "", "a/b", "." and ".." fail.
	 */
	private static boolean isSingleFileName(String name){
		return name != null && name.length() > 0
				&& name.indexOf('/') < 0 && name.indexOf(File.separatorChar) < 0
				&& name.indexOf('\0') < 0
				&& !".".equals(name) && !"..".equals(name);
	}
	/**
	 * Exact match on assetsPath: the directory path with a trailing separator for directory
	 * themes, the package name for packages, and "default" for the built-in theme.
	 */
	public static ThemeInfo getThemeByPath(String assetspath){
		for (Iterator iterator = themes.iterator(); iterator.hasNext();) {
			ThemeInfo th = (ThemeInfo) iterator.next();
			if(assetspath.equals(th.assetsPath))
				return th;
		}
		return null;
	}
	public static int getThemeCount(){
		return themes.size();
	}
	/**
	 * Deletes the contents and then the directory itself. File.delete reports failure without
	 * throwing, so false comes back only when an exception escapes.
	 */
	public static boolean deleteDirectory(String sPath) {
		try {
			deleteFilesRecursively(sPath);
			String stmp = sPath.toString();
			File myFilePath = new File(stmp);
	        myFilePath.delete();
	        return true;
		} catch (Exception e) {
			System.out.println("删除文件夹操作出错");
			e.printStackTrace();
		}
		return false;
    }
	/**
	 * Builds a ThemeInfo from the meta info file that ThemeUtils derives from path. Missing keys
	 * fall back to path or to empty strings. The result is not added to the registry. It returns
	 * null when external storage is not mounted or the meta info is missing or empty.
	 */
	public static ThemeInfo loadThemeFromEngine(String path){
		if(!EngineUtils.isExternalStorageMounted()){
			return null;
		}
		String themeMetaPath = ThemeUtils.getMetaInfoPath(path);
		HashMap metaInfo = EngineUtils.readMetaInfo(themeMetaPath);
		if(metaInfo == null || metaInfo.size() == 0){
			return null;
		}
		ThemeInfo theme = new ThemeInfo();
		theme.displayName = metaInfo.containsKey("displayName")
		? (String)metaInfo.get("displayName") : path;
		theme.themeName = metaInfo.containsKey("themeName")
		? (String)metaInfo.get("themeName") : path;
		theme.author = metaInfo.containsKey("author") 
		? (String)metaInfo.get("author") : "示例设计团队";
		theme.name = metaInfo.containsKey("Url") ? ((String)metaInfo.get("Url")) : "";
		theme.previewFace = metaInfo.containsKey("previewFace")
		? (String)metaInfo.get("previewFace") : "";
		theme.themeSize = metaInfo.containsKey("themeSize")
		? (String)metaInfo.get("themeSize") : "";
		theme.updateTime = metaInfo.containsKey("update")
		? (String)metaInfo.get("update") : "";
		theme.previewImages = new String[3];
		theme.previewImages[0] = metaInfo.containsKey("preview1")
		? (String)metaInfo.get("preview1") : "";
		theme.previewImages[1] = metaInfo.containsKey("preview2")
		? (String)metaInfo.get("preview2") : "";
		theme.previewImages[2] = metaInfo.containsKey("preview3")
		? (String)metaInfo.get("preview3") : "";
		if(hasResourceFile(theme.themeName)){
			theme.state = 1;
		}
		return theme;
	}
	/**
	 * Accepts only a non-empty directory that contains res.zip; MetaInfo.xml is optional. The
	 * theme is registered unless an entry with the same assetsPath exists. A fresh object is
	 * returned either way, so listeners hear about it again on a rescan.
	 */
	private static ThemeInfo readThemeDir(String themeDir) {
		if(themeDir == null){
			return null;
		}
		File dir = new File(themeDir);
		if(!dir.isDirectory() || dir.listFiles() == null 
				|| dir.listFiles().length == 0){
			return null;
		}
		ThemeInfo theme = new ThemeInfo();
		if(!themeDir.endsWith(File.separator)){
			themeDir += File.separator;
		}
		String configPath = themeDir + "MetaInfo.xml";// 配置文件路徑
		String resPath = themeDir + "res.zip"; // 資源文件路徑
		
		File resFile = new File(resPath);
		if(!resFile.exists()){
			return null;
		}
		HashMap metaInfo = EngineUtils.readMetaInfo(configPath);
		// Takes the last path component, e.g. "/sdcard/.gbime/theme/blue/" gives
		// "/sdcard/.gbime/theme/blue" and then "blue".
		int lastIndex = themeDir.lastIndexOf("/");
		String tmp2 = themeDir.substring(0, lastIndex);
		lastIndex = tmp2.lastIndexOf("/");
		String fileName = tmp2.substring(lastIndex+1);
		if(metaInfo == null){
			theme.displayName = fileName;
			theme.themeName = fileName;
		}else{
			theme.displayName = metaInfo.containsKey("displayName")
				? (String)metaInfo.get("displayName") : fileName;
			theme.themeName = metaInfo.containsKey("themeName")
				? (String)metaInfo.get("themeName") : fileName;
			theme.author = metaInfo.containsKey("author") 
				? (String)metaInfo.get("author") : "示例设计团队";
			// A non-numeric versionCode throws NumberFormatException out of this method.
			theme.version = metaInfo.containsKey("versionCode")
				? Integer.valueOf((String)metaInfo.get("versionCode")) : 0;
			theme.previewFace = metaInfo.containsKey("previewFace")
				? (String)metaInfo.get("previewFace") : "";
			theme.themeSize = metaInfo.containsKey("themeSize")
				? (String)metaInfo.get("themeSize") : "";
			theme.updateTime = metaInfo.containsKey("update")
				? (String)metaInfo.get("update") : "";
			theme.about = metaInfo.containsKey("about")
				? (String)metaInfo.get("about") : "";
			theme.previewImages = new String[3];
			theme.previewImages[0] = metaInfo.containsKey("preview1")
				? (String)metaInfo.get("preview1") : "";
			theme.previewImages[1] = metaInfo.containsKey("preview2")
				? (String)metaInfo.get("preview2") : "";
			theme.previewImages[2] = metaInfo.containsKey("preview3")
				? (String)metaInfo.get("preview3") : "";
		}
		// The directory path with its trailing separator serves as the theme's identity in the
		// registry.
		theme.assetsPath = themeDir;
		// 加入主题列表
		boolean contains = false;
		for (Iterator iterator = themes.iterator(); iterator.hasNext();) {
			ThemeInfo th = (ThemeInfo) iterator.next();
			if(themeDir.equals(th.assetsPath)){
				contains = true;
				break;
			}		
		}
		if(!contains)
			themes.add(theme);
		return theme;
	}
	/**
	 * Empties a directory: files are deleted, and each subdirectory is emptied and then removed
	 * through deleteDirectory. The top directory is left for deleteDirectory to remove, except
	 * when list() returns null, in which case it is deleted here.
	 */
	private static void deleteFilesRecursively(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			return;
		}
		if(dir.isDirectory()){
			String tempList[] = dir.list();
			
			if(tempList == null){
				dir.delete();
			}else{
				for (int i = 0; i < tempList.length; i++) {
					
					
					File temp = null;
					if (path.endsWith(File.separator)) {
						temp = new File(path + tempList[i]);
					} else {
						temp = new File(path + File.separator + tempList[i]);
					}
					if (temp.isFile()) {
						temp.delete();
					}
					if (temp.isDirectory()) {

						deleteFilesRecursively(path + File.separator + tempList[i]);// 先删除文件夹里面的文件

						deleteDirectory(path + File.separator + tempList[i]);
						
					}
				
				}			
			}
		}

	}
	/**
	 * True only when the zip path that ThemeUtils.getResZipPath gives for the name exists on disk.
	 */
	static boolean hasResourceFile(String pkgName){
		if(pkgName == null){
			return false;
		}
		String zipPath = ThemeUtils.getResZipPath(pkgName);
		if(!new File(zipPath).exists()){
			return false;
		}
		return true;
	}
	/** 获得到第index个主题信息 */
	public final ThemeInfo getThemeAt(int index){
		// An index at or past the end gives null.
		if(index < themeList.size() && themeList.size() > 0){
			return (ThemeInfo)themeList.get(index);
		}
		return null;
	}
	/**
	 加载主题目录中的主题
	 */
	public final void loadThemesFromDir(Context context){
		// Each entry of the ThemeUtils theme directory goes through readThemeDir. Themes it
		// accepts are tagged DIRECTORY and reported to the listener under their directory path.
		String path = ThemeUtils.getThemeDir(context);
		File themeDir = new File(path);
		if(!themeDir.exists()){
			return;
		}
		String pathes[] = themeDir.list();
		if(!path.endsWith(File.separator)){
			path += File.separator;
		}
		int len = pathes == null ? 0 : pathes.length;
		for (int i = 0; i < len; i++) {
			String name = path + pathes[i] + File.separator;
			ThemeInfo theme = readThemeDir(name);
			if(theme != null){
				theme.source = ThemeSource.DIRECTORY;
				if(themeListener != null){
					themeListener.onThemeLoaded(name, theme);
				}
			}
		}
	}
	/**
	 * Like one step of loadThemesFromDir, but source is not set.
	 */
	public final void loadThemeDir(String path){
		ThemeInfo info =  readThemeDir(path);
		if(info != null){
			if(themeListener != null){
				themeListener.onThemeLoaded(path, info);
			}
		}
	}
	/**
	 * The registry is rebuilt from scratch, starting with the built-in default, whose assetsPath
	 * is "default". A background scan starts only when themeDir contains "/". For example, "" or
	 * "themes" stop after the default.
	 */
	public final void initThemes(Context context, String themeDir) {
		themes.clear();
		ThemeInfo t = new ThemeInfo();
		t.displayName = "默认主题";
		t.themeName = "default";
		t.installed = true;
		t.assetsPath = t.themeName;
		t.previewFace = "gbime_theme_face.png";
		t.version = 0;
		themes.add(t);
		if(themeListener != null) {
			themeListener.onThemeLoaded(t.themeName, t);
		}
		if(themeDir == null || themeDir.length() == 0 || themeDir.indexOf("/") < 0){
			return;
		}
		File file = new File(themeDir);
		ThemeDirScanThread thread = new ThemeDirScanThread(this, file, themeDir, context);

		thread.start();
	
	}
	/**
	 * A null listener is ignored; clearThemeListener is the way to remove one.
	 */
	public final void setThemeListener(ThemeListManager tl) {
		if(tl != null) {
			themeListener = tl;
		}
	}
	/**
	 * Only the first callback sticks until clearRequestCallback or reset empties the slot.
	 */
	public final void setRequestCallback(ThemeActionListener requestCallback){
		if(this.requestCallback == null){
			this.requestCallback = requestCallback;
		}
	}
	/**
	 * Matches on name (the online "filepath") and updates only the first match.
	 */
	public final void setThemeStatus(String name, int status){
		Iterator iter = themeList.iterator();
		while(iter.hasNext()){
			ThemeInfo item = (ThemeInfo)iter.next();
			if(item.name.equals(name)){
				item.state = status;
				break;
			}
		}
	}
	/**
	 * Drops the listeners, the online list and the singleton, while the static registry is kept.
	 */
	public final void reset(){
		themeListener = null;
		themeList.clear();
		this.requestCallback = null;
		instance = null;
	}
	/**
	 * Package selection is a prefix match on the key from ThemeUtils.getThemeStoreKey.
	 */
	public final void loadThemesFromPackages(Context context){
		if(context == null){
			return;
		}
		String pkgName = ThemeUtils.getThemeStoreKey(context);
		PackageManager pkgManager = context.getPackageManager();
		List packages = pkgManager.getInstalledPackages(0);
		Iterator iter = packages.iterator();
		while(iter.hasNext()){
			PackageInfo info = (PackageInfo)iter.next();
			if(!info.packageName.startsWith(pkgName)){
				continue;
			}
			loadThemeFromPackage(context, info.packageName);
		}
	}
	public final void loadThemeFromPackage(Context context, String packageName){
		try {
			Context themeContext = context.createPackageContext(packageName, 0);
			Resources res = themeContext.getResources();
			int id = res.getIdentifier("metainfo", "raw", 
					themeContext.getPackageName());
			AssetManager assetManager = null;
			InputStream is = null;
			// getIdentifier returns 0 when no raw "metainfo" exists, so MetaInfo.xml is read from
			// the package's assets instead.
			if(id <= 0){
				assetManager = res.getAssets();
				is = assetManager.open("MetaInfo.xml");
			}else{
				is = res.openRawResource(id);
			}
			HashMap metaInfo = EngineUtils.parseMetaInfo(is);
			ThemeInfo theme = new ThemeInfo();
			boolean contains = false;
			for (Iterator iterator = themes.iterator(); iterator.hasNext();) {
				ThemeInfo th = (ThemeInfo) iterator.next();
				if(packageName.equals(th.assetsPath)){
					contains = true;
					break;
				}
			}
			// A package already in the registry, matched by assetsPath, is skipped.
			if(!contains){
				theme.source = ThemeSource.PACKAGE;
				// Drops the last two dotted parts, e.g. "a.b.blue.theme" gives "a.b.blue" and then
				// "blue". The result is used for displayName when the meta info has none.
				String name = packageName.substring(0,packageName.lastIndexOf("."));
				int lastIndex = name.lastIndexOf(".");
				name = name.substring(lastIndex+1);
				if(metaInfo == null){
					theme.displayName = name;
					theme.themeName = name;
				}else{
					theme.displayName = metaInfo.containsKey("displayName")
					? (String)metaInfo.get("displayName") : name;
					theme.author = metaInfo.containsKey("author") 
					? (String)metaInfo.get("author") : "示例设计团队";
					theme.version = metaInfo.containsKey("versionCode")
					? Integer.valueOf((String)metaInfo.get("versionCode")) : 0;
					theme.themeSize = metaInfo.containsKey("themeSize")
					? (String)metaInfo.get("themeSize") : "";
					theme.updateTime = metaInfo.containsKey("update")
					? (String)metaInfo.get("update") : "";
					theme.about = metaInfo.containsKey("about")
					? (String)metaInfo.get("about") : "";
				}
				// Both identity fields are the package name, which getThemeByPath and removeTheme
				// match on.
				theme.assetsPath = packageName;
				theme.themeName = packageName;
				theme.previewFace = "gbime_theme_face";
				themes.add(theme);
				if(themeListener != null){
					themeListener.onThemeLoaded(packageName, theme);
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	public final void clearThemeListener() {
		themeListener = null;
	}
	public final void requestOnlineThemes(Context context) {
		// No-op while a request is already running.
		if(!requesting){
			OnlineThemeThread requestThread = new OnlineThemeThread(this, context);
			requestThread.start();
		}
	}
	
	/**
	 * Notifies the listener first, then removes the first registry entry whose assetsPath equals
	 * pkgName.
	 */
	public final void removeTheme(String pkgName){
		if(themeListener != null) {
			themeListener.removeTheme(pkgName);
		}
		try {
			Iterator iter = themes.iterator();
			while(iter.hasNext()){
				ThemeInfo t = (ThemeInfo)iter.next();
				String assetspath = t.assetsPath;
				if(pkgName.equals(assetspath)){
					iter.remove();
					break;
				}
			}
		} catch (Exception e) {
			// ignored
		}
	}
	public final boolean hasThemes(){
		if(themeList == null || themeList.size() <= 0){
			return false;
		}
		return true;
	}
	/** 删除指定路径的主题 */
	public final boolean deleteTheme(String themePath){
		File dir = new File(themePath);
		if(!dir.exists()){
			return false;
		}
		deleteDirectory(themePath);

		// The registry lookup is exact, so a directory theme's path needs its trailing separator
		// here.
		removeTheme(themePath);
		if(themePath.trim().endsWith(File.separator)){
			themePath = themePath.substring(0, themePath.lastIndexOf("/"));
		}
		String pkgName = themePath.substring(themePath.lastIndexOf("/")+1);
		Iterator iter = themeList.iterator();
		while(iter.hasNext()){
			ThemeInfo item = (ThemeInfo)iter.next();
			if(item.themeName.equals(pkgName)){
				item.state = 0;
				if(requestCallback != null){
					requestCallback.onThemeRemoved();
				}
				break;
			}
		}
		return true;
	}
	/**
	 * Returns the live list itself, so callers see later changes.
	 */
	public final ArrayList getThemeList(){
		return themeList;
	}
	
	/** 从加载后的结果中找出指定主题,若未找到返回null */
	public final ThemeInfo findLoadedThemeByPath(String path){
		if(themeList == null || themeList.size() <= 0){
			return null;
		}
		Iterator iterator = themeList.iterator();
		while(iterator.hasNext()){
			ThemeInfo theme = (ThemeInfo)iterator.next();
			if(theme.name.equals(path)){
				return theme;
			}
		}
		return null;
	}
	public final void clearRequestCallback(){
		this.requestCallback = null;
	}
	/**
	 * Matches on themeName, e.g. a directory name or a package name.
	 */
	public final ThemeInfo findLoadedThemeByName(String pkgName){
		if(themeList == null || themeList.size() <= 0){
			return null;
		}
		Iterator iterator = themeList.iterator();
		while(iterator.hasNext()){
			ThemeInfo theme = (ThemeInfo)iterator.next();
			if(theme.themeName.equals(pkgName)){
				return theme;
			}
		}
		return null;
	}
}
