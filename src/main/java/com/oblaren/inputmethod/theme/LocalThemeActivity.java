/*
 * Shows the locally stored themes in a grid whose cells are each a third of the screen width,
 * scaled by display density. onCreate builds the views with a LocalThemeGridAdapter and then runs
 * initThemeList. For type 0, initThemeList reads the current theme from ThemePreferences,
 * registers a listener with the ThemeManager singleton and schedules message 257 on the handler. A
 * single receiver is registered for package and media events. onStop hands preview images back to
 * the ImageLoader. onDestroy removes pending messages and then releases the listener, the adapter,
 * the loader and the receiver.
 */
package com.oblaren.inputmethod.theme;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.TextView;

import com.oblaren.gbime.engine.EngineUtils;
import com.oblaren.gfc.resource.ThemePreferences;
import com.oblaren.inputmethod.R;

import java.io.File;
import java.util.ArrayList;

/**
 * 展示本地的主题PAGE
 */
public class LocalThemeActivity extends Activity {

	private View loadingView = null;
	GridView themeGrid = null;
	TextView emptyText = null;

	ArrayList themeList = new ArrayList();

	LocalThemeGridAdapter gridAdapter = null;

	ThemeManager themeManager = null;

	ImageLoader imageLoader = null;
	
	String currentTheme = null;

	int itemWidth = 0;
	int imageHeight = 0;
	int imageWidth = 0;

	int themeType = 0;	
	private ThemePreferences themeSettings = null;
	View footerView = null;

	Handler messageHandler = new ThemeActivityHandler(this);

	private ThemeListManager themeListener = new ThemeListManager(this);
	
	private AppEventReceiver packageReceiver;

	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.theme_main_v5);

		imageLoader = new ImageLoader();

		// The "type" extra defaults to 0, and only type 0 loads themes, registers the listener or
		// opens the detail page.
		themeType = getIntent().getIntExtra("type", 0);

		//根据手机屏幕尺寸改变图片的尺寸
		DisplayMetrics dm = new DisplayMetrics();
		Display d = getWindowManager().getDefaultDisplay();
		d.getMetrics(dm);
		float scale = dm.density;
		// Example: a 1080 px wide screen at density 3.0 gives itemWidth (1080 - 30) / 3 = 350,
		// imageWidth 350 - 18 = 332 and imageHeight 332 * 4 / 5 = 265 after integer truncation.
		itemWidth = (int) ((d.getWidth() - 10.0F * scale) / 3.0F);	
		imageWidth = (int)(itemWidth - scale * 6.0F);
		imageHeight = imageWidth * 4 / 5;

		findViewById(R.id.titlebar);	
		loadingView = findViewById(R.id.theme_main_loading);
		loadingView.setVisibility(View.GONE);

		footerView = findViewById(R.id.theme_main_footer);

		themeGrid = (GridView) findViewById(R.id.theme_main_themeGrid);
		gridAdapter = new LocalThemeGridAdapter(this);
		themeGrid.setAdapter(gridAdapter);
		themeGrid.setOnItemClickListener(gridAdapter);
		// A fully transparent selector, so a pressed cell shows no highlight.
		themeGrid.setSelector(new ColorDrawable(0x00000000));

		emptyText = (TextView) findViewById(R.id.theme_main_empty);
		emptyText.setVisibility(View.GONE);

		initThemeList();

		// One receiver instance serves both filters below, so the single unregisterReceiver call
		// in onDestroy covers both registrations.
		packageReceiver = new AppEventReceiver(this, (byte) 0);
		IntentFilter pkgLoaderFilter = new IntentFilter();
		// Package broadcasts carry package: URIs, so the filter only matches once this data scheme
		// is added.
		pkgLoaderFilter.addDataScheme("package");
        pkgLoaderFilter.addAction("android.intent.action.PACKAGE_ADDED");
        pkgLoaderFilter.addAction("android.intent.action.PACKAGE_REMOVED");
        pkgLoaderFilter.addAction("android.intent.action.PACKAGE_REPLACED");
        pkgLoaderFilter.addAction("android.intent.action.PACKAGE_CHANGED");
        registerReceiver(packageReceiver, pkgLoaderFilter);

        IntentFilter sdCardFilter = new IntentFilter();
        sdCardFilter.addAction("android.intent.action.MEDIA_EJECT");
        sdCardFilter.addAction("android.intent.action.MEDIA_MOUNTED");
        // Media broadcasts carry file: URIs, so this scheme is needed for the filter to match
        // them.
        sdCardFilter.addDataScheme("file");
        registerReceiver(packageReceiver, sdCardFilter);
	}

	 @Override
	protected void onDestroy() {
		System.gc();
		super.onDestroy();

		// Drops queued messages so the handler does not act on this activity after it is
		// destroyed.
		if (messageHandler.hasMessages(257)) {
			messageHandler.removeMessages(257);
		}
		if (messageHandler.hasMessages(258)) {
			messageHandler.removeMessages(258);
		}
		messageHandler.removeMessages(0);
		messageHandler.removeMessages(1);
		messageHandler.removeMessages(3);

		// The listener is only set in initThemeList when themeType is 0, so it is only cleared in
		// that case.
		if (themeType == 0) {
			ThemeManager.getInstance().clearThemeListener();
		}

		themeGrid.setAdapter(null);

		if (imageLoader != null) {
			imageLoader.release();
			imageLoader = null;
		}	
		
		unregisterReceiver(packageReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	 @Override
	public void onStop() {
		super.onStop();

		// Gives every listed theme's previewFace to the loader for recycling; an empty list does
		// nothing.
		if (themeList != null) {
			if (themeList.size() > 0) {
				BaseThemeInfo theme;
				for (int i = 0; i < themeList.size(); i++) {
					theme = (BaseThemeInfo) themeList.get(i);
					imageLoader.recycleBitmap(theme.previewFace);
				}
			}
		}
	}

	/**
	 * Chooses the current theme by loader type: 0 gives "default", 1 gives the theme directory
	 * path and any other value gives the theme package name; it then registers the listener and
	 * posts message 257 after 200 ms.
	 */
	final void initThemeList() {
		if (themeType == 0) {
			themeSettings = new ThemePreferences(getApplicationContext());
			if (themeSettings.getLoaderType() == 0) {
				currentTheme = "default";
			} else if (themeSettings.getLoaderType() == 1) {
				// Without mounted external storage a directory theme cannot be read, so the empty
				// state is shown and neither the listener nor message 257 is set up.
				if (!EngineUtils.isExternalStorageMounted()) {
					showEmptyState();
					return;
				}

				currentTheme = themeSettings.getThemeDirPath();
			} else {
				currentTheme = themeSettings.getThemePkgName();
			}

			themeManager = ThemeManager.getInstance();
			themeManager.setThemeListener(themeListener);
			messageHandler.sendEmptyMessageDelayed(257, 200);
		}
	}

	// turns a theme zip path under the internal theme folder into the theme's folder name
	String getThemeDirName(String path) {
		// Example: ".../files/ext/theme/blue/res.zip" becomes "blue"; null and paths not ending in
		// "/res.zip" come back unchanged.
		return path != null && path.endsWith("/res.zip")
				? path.replace("/data/data/com.oblaren.inputmethod/files/ext/theme/", "").replace("/res.zip", "").trim() : path;
	}

	/**
	 * Works only when this activity is hosted inside a ThemeManagerActivity, because getParent is
	 * cast to that type.
	 */
	void notifyParent() {
		((ThemeManagerActivity) getParent()).updateBadge();
	}

	/**
	 * Sends the detail page the names, the assets path and whether the theme is current. It also
	 * sends a preview type: installed themes get the default type; otherwise APK-sourced and
	 * assets-sourced themes get their own types and any other theme gets the file type.
	 */
	void showThemeDetail(int position) {
		if (themeType == 0) {
			ThemeInfo theme = (ThemeInfo) themeList.get(position);
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), LocalThemeDetailActivity.class);
			intent.putExtra("themeName", theme.themeName);
			intent.putExtra("displayName", theme.displayName);
			intent.putExtra("file", theme.assetsPath);
			intent.putExtra("is_used", isSameThemePath(theme.assetsPath, currentTheme));
			int fileThemeType = ThemePrevImageView.TYPE_FILE_THEME;
			intent.putExtra("theme_type",
					theme.installed ? ThemePrevImageView.TYPE_DEFAULT_THEME
					: theme.source == BaseThemeInfo.FROM_APK ? ThemePrevImageView.TYPE_APK_THEME
					: theme.source == BaseThemeInfo.FROM_ASSETS ? ThemePrevImageView.TYPE_FILE_ASSETS_THEME : fileThemeType);
			startActivity(intent);
		}
	}
	
	/**
	 * Drops one trailing separator from path1 and the 8-character "/res.zip" from path2, then
	 * compares them exactly. Example: "/x/blue/" and "/x/blue/res.zip" both become "/x/blue", so
	 * the result is true; a blank path1 always gives false.
	 */
	static boolean isSameThemePath(String path1, String path2) {
		boolean ret = false;

		if(!ThemeUtils.isBlank(path1)){
			if(path1.endsWith(File.separator)){
				path1= path1.substring(0,path1.length()-1);
			}
			if(path2.endsWith(File.separator+"res.zip")){
				path2 = path2.substring(0,path2.length()-8);
			}
			if(path1.equals(path2)){
				ret = true;
			}
		}
		
		return ret;
	}

	//===== 空状态展示 =====//
	final void showEmptyState() {
		// The footer is made INVISIBLE rather than GONE, so it keeps its space in the layout.
		themeGrid.setVisibility(View.GONE);
		emptyText.setVisibility(View.VISIBLE);
		emptyText.setText(R.string.theme_no_sdcard);

		footerView.setVisibility(View.INVISIBLE);
	}

	void showThemeGrid() {
		themeGrid.setVisibility(View.VISIBLE);
		emptyText.setVisibility(View.GONE);
		footerView.setVisibility(View.VISIBLE);
	}
}
