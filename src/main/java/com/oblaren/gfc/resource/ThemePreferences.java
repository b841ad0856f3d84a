/*
 * Persists which theme loader to use in private shared preferences: 0 for the built-in resources,
 * 1 for a theme directory and 2 for an installed package, as ThemeResources reads them. Setting a
 * directory path or a package name also switches the stored loader type. The constructor moves a
 * package name left in an old external backup file into these preferences.
 */
package com.oblaren.gfc.resource;

import android.content.Context;
import android.content.SharedPreferences;

import com.oblaren.gfc.GBMiscUtils.storage.BaseStorage;
import com.oblaren.gfc.GBMiscUtils.storage.ExternalStorage;

public final class ThemePreferences {
    private final SharedPreferences prefs;

    public ThemePreferences(Context context) {
        prefs = context.getSharedPreferences("WGThemePreferences", Context.MODE_PRIVATE);
        
        {
            // 1.读取旧备份文件
            ExternalStorage storage = new ExternalStorage();
            String fileName = ".WinguoDefaultPkgTheme.cfg";
            String packageName = BaseStorage.readText(storage, fileName);
            
            // 2.有旧值，设置使用旧值，并清除旧文件
            if (packageName != null) {
                setThemePkgName(packageName);
                BaseStorage.deleteFile(storage.resolveChildPath(fileName));
            }
        }
    }
    
    /**
     * Each write is committed synchronously; the set methods commit the type and the value in two
     * separate edits.
     */
    private void saveLoaderType(int type) {
        prefs.edit().putInt("cur_theme_loader", type).commit();
    }
    
    /**
     * Returns 0, the default loader, when nothing has been stored yet.
     */
    public int getLoaderType() {
        return prefs.getInt("cur_theme_loader", 0);
    }
    
    public void setThemeDirPath(String path) {
        saveLoaderType(1);
        prefs.edit().putString("theme_dir_path", path).commit();
    }
    
    public String getThemeDirPath() {
        return prefs.getString("theme_dir_path", null);
    }
    
    public void setThemePkgName(String packageName) {
        saveLoaderType(2);
        prefs.edit().putString("theme_pkg_name", packageName).commit();
    }
    
    public String getThemePkgName() {
        return prefs.getString("theme_pkg_name", null);
    }
    
    /**
     * Only the type changes; the saved path and package name remain stored.
     */
    public void useDefaultLoader() {
        saveLoaderType(0);
    }
}
