/*
 * Feeds the theme list of the ThemeManager singleton into a grid of downloadable themes, with each
 * cell showing a preview, a name and an action label that follows the theme's download state. The
 * constructor registers a receiver for download status broadcasts, derives cell sizes from the
 * screen and picks a cache directory. release must be called to unregister that receiver and free
 * the loader and placeholder bitmap. Clicking a label applies an already downloaded theme or
 * starts its download. Cells are found again later by tags made of the theme name plus "textView"
 * or "progressBar"; ThemeTaskHandler uses these tags to apply messages sent to uiHandler.
 */
package com.oblaren.inputmethod.theme;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.oblaren.download.DownloadManager;
import com.oblaren.download.DownloadManagerHolder;
import com.oblaren.gbime.engine.EngineUtils;
import com.oblaren.gfc.DownloadUtils.DownloadNotificationManager;
import com.oblaren.inputmethod.R;
import com.oblaren.inputmethod.xueu.SettingsStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * @ClassName: ThemeGridAdapter
 * @Description: 主题列表适配器
 */
public final class ThemeGridAdapter extends BaseAdapter implements View.OnClickListener {

	GridView gridView = null;
	private DownloadManager downloadManager = null;
	Context context = null;
	int position = 0;
	private int itemWidth = 0;
	private int imageHeight = 0;
	private int imageWidth = 0;
	private String cacheDir = null;
	/**
	 * Maps a theme name to the last progress value stored for it by shouldUpdateProgress.
	 */
	HashMap versionMap = null;

	private ImageLoader imageLoader;
	private ThemeDownloadReceiver downloadReceiver = null;
	private BitmapCallback imageCallback = new ThemeImageCallback(this);
	private Bitmap placeholderBitmap;

	/**
	 * Runs on the Looper of the thread that builds the adapter and updates cells found by their
	 * tags.
	 */
	Handler uiHandler = new ThemeTaskHandler(this);
	
	Handler taskHandler = new ThemeEnableHandler(this);

	public ThemeGridAdapter(Context context,GridView gridView) {
		this.context = context;
		this.gridView = gridView;
		downloadManager = DownloadManagerHolder.getInstance();
		
		downloadReceiver = new ThemeDownloadReceiver(this);   
		IntentFilter ifilter = new IntentFilter();
		ifilter.addAction("com.oblaren.gdm.GBHttpFileDownloadTask.action.status");
		this.context.registerReceiver(downloadReceiver, ifilter);
		
		//根据手机屏幕尺寸改变图片的尺寸
		DisplayMetrics dm = new DisplayMetrics();
		Display d = ((Activity) this.context).getWindowManager().getDefaultDisplay();
		d.getMetrics(dm);
		float scale = dm.density;
		itemWidth = (int) ((d.getWidth() - 10.0F * scale) / 3.0F);	
		imageWidth = (int)(itemWidth - scale * 6.0F);
		imageHeight = imageWidth * 4 / 5;		
		//---
		String cachePath;
		// With external storage mounted, its root is used; otherwise the free space on the data
		// partition is measured in MB.
		if (EngineUtils.isExternalStorageMounted()) {
			cachePath = Environment.getExternalStorageDirectory().getAbsolutePath();
		} else {
			File dataDir = Environment.getDataDirectory();
			StatFs statFs = new StatFs(dataDir.getPath());
			// The cast to long comes before the multiply so that large block counts do not
			// overflow int. Example: 2560 free blocks of 4096 bytes give 10 MB, which leaves
			// cachePath null.
			long availableMb = (long) statFs.getAvailableBlocks() * statFs.getBlockSize() / 1024 / 1024;
			System.out.println("Assistant averilableBlocks = " + availableMb + "M");
			// no cache directory when at most 10 MB of internal storage are free
			cachePath = (availableMb <= 10L && availableMb >= 0L) ? null : context.getFilesDir().getAbsolutePath();
		}
		cacheDir = cachePath;
		versionMap = new HashMap();

		imageLoader = new ImageLoader();
		// Passed to every cell's icon view together with the theme's enabled flag, and recycled in
		// release.
		placeholderBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme_item_border_enable);
		
		// Example: "/storage/emulated/0" becomes "/storage/emulated/0/winguo/"; a path already
		// ending in a separator gets no subfolder.
		if(cacheDir != null && !cacheDir.endsWith(File.separator)){
			cacheDir += File.separator + "winguo/";
		}
	}

	/**
	 * Handling happens later on uiHandler's thread, so this can be called from any thread.
	 */
	void sendUiMessage(int what, Object obj) {
		Message msg = uiHandler.obtainMessage();
		msg.what = what;
		msg.obj = obj;
		msg.sendToTarget();
	}

	/**
	 * Scans the manager's list for an exact name match and returns false when the list is null.
	 */
	boolean isThemeInList(String name) {
		ArrayList themeList = ThemeManager.getInstance().getThemeList();
		if (themeList != null) {
			Iterator iterator = themeList.iterator();
			while (iterator.hasNext()) {
				if (name.equals(((ThemeInfo) iterator.next()).name)) {
					return true;
				}
			}
		}
		return false;
	}

	// stores the progress when it is new or has advanced by at least 4 since the last stored value
	boolean shouldUpdateProgress(String name, int progress) {
		// Example: with 10 stored, progress 13 returns false and 14 stores 14 and returns true.
		// The first value for a name is always accepted. Once release has cleared the map, the
		// result is always false.
		if (versionMap != null) {
			if (versionMap.size() == 0 || !versionMap.containsKey(name)) {
				versionMap.put(name, progress);
				return true;
			}
			if (versionMap.containsKey(name)) {
				if (((Integer) versionMap.get(name)).intValue() + 4 <= progress) {
					versionMap.put(name, progress);
					return true;
				}
				return false;
			}
		}
		return false;
	}
	
	/**
	 * Unlike isSameThemePath, this also reduces theme2 to its last path segment. Example: "blue/"
	 * and ".../theme/blue/res.zip" both become "blue". A slash at index 0 is kept, so
	 * "/blue/res.zip" stays "/blue".
	 */
	public static boolean isSameTheme(String theme1, String theme2) {
		boolean ret = false;
		if(!ThemeUtils.isBlank(theme1)){
			if(theme1.endsWith(File.separator)){
				theme1 = theme1.substring(0,theme1.length()-1);
			}
			if(theme2.endsWith(File.separator+"res.zip")){
				theme2 = theme2.substring(0,theme2.length()-8);
				int index = theme2.lastIndexOf("/");
				if(index > 0){
					theme2 = theme2.substring(index+1);
				}
			}
			if(theme2.equals(theme1)){
				ret = true;
			}
		}
		
		return ret;
	}
	
	/**
	 * True when any theme has a state other than 0 or 1; in getView, state 1 is the apply label.
	 */
	public static boolean hasPendingDownload(){
		boolean ret = false;
		ThemeInfo theme;
		ArrayList themeList = ThemeManager.getInstance().getThemeList();
		for(int i=0; i<themeList.size(); i++){
			theme = (ThemeInfo)themeList.get(i);
			if((theme.state != 1) && (theme.state != 0)){
				ret = true;
				break;
			}
		}
		
		return ret;
	}

	public final void release() {
		// The receiver must be unregistered before context is nulled; afterwards the handlers see
		// a null gridView and skip their view updates.
		context.unregisterReceiver(downloadReceiver);
		downloadManager = null;
		gridView = null;
		context = null;
		imageCallback = null;
		versionMap.clear();
		versionMap = null;

		imageLoader.release();
		imageLoader = null;

		if (placeholderBitmap != null && !placeholderBitmap.isRecycled()) {
			placeholderBitmap.recycle();
		}
		placeholderBitmap = null;
	}
	
	/**
	 * The dialog has a fixed size of 350 by 150 pixels and is handed, with the theme name, to a
	 * DismissDialogThread.
	 */
	public final void showDownloadDialog(String name){
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		LayoutInflater inflater = LayoutInflater.from(context);
		View dialogView = inflater.inflate(R.layout.theme_dialog, null);
		dialog.show();
		// The custom view is set after show() because AlertDialog installs its own content when it
		// is shown.
		dialog.getWindow().setContentView(dialogView);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = 350;
		params.height = 150;
		dialog.getWindow().setAttributes(params);

		DismissDialogThread dismissDThread = new DismissDialogThread(this, name, dialog);   
		dismissDThread.start();
	}
	
	/**
	 * The contents of changedItems are not read: any non-null list redraws the whole grid.
	 */
	public final void refresh(ArrayList changedItems) {
		if (changedItems != null) {
			notifyDataSetChanged();
		}
	}

	//===== 实现 BaseAdapter 方法 =====//
	@Override
	public final int getCount() {
		// Count and items are read from the manager each time, so list changes show up after
		// notifyDataSetChanged.
		return ThemeManager.getInstance().getThemeList().size();
	}

	@Override
	public final Object getItem(int position) {
		return ThemeManager.getInstance().getThemeAt(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ThemeItemHolder holder;

		// Each cell is inflated once; reused cells get their views back from the holder stored in
		// the tag.
		if (convertView == null) {
			holder = new ThemeItemHolder(this);

			convertView = LayoutInflater.from(context).inflate(R.layout.theme_item_v5, null);
			holder.iconView = (WGImageView) convertView.findViewById(R.id.imageItem);
			holder.iconView.resetSize(itemWidth,imageHeight);			
			
			holder.nameView = (TextView) convertView.findViewById(R.id.themeItem_nameTextView);			
			convertView.findViewById(R.id.themeItem_desTextView);
			
			holder.sizeView = (TextView) convertView.findViewById(R.id.themeItem_sizeTextView);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.themeInfo_progressBar);
			
			convertView.setTag(holder);
		}
		else {
			holder = (ThemeItemHolder) convertView.getTag();
		}

		ThemeInfo theme = ThemeManager.getInstance().getThemeAt(position);
		if (theme != null) {
			String url = theme.previewFace;
			// Tagging the icon with the preview url lets ThemeImageHandler find it when the bitmap
			// arrives. A reused cell takes the new url, so a late bitmap for the old url finds no
			// view.
			holder.iconView.setTag(url);			
			imageLoader.loadBitmapToCache(url, ThemeUtils.getThemeRoot()+theme.themeName+"/", imageCallback, imageWidth,imageHeight); 
			
			if(theme.enabled){
				holder.iconView.setIsNew(true, placeholderBitmap);
			}else{
				holder.iconView.setIsNew(false, placeholderBitmap);			
			}
			
			holder.nameView.setText(theme.displayName);
			holder.progressBar.setVisibility(View.GONE);
			holder.sizeView.setVisibility(View.VISIBLE);	

			holder.sizeView.setOnClickListener(this);
			// When the download manager returns 0 for this name, the label is hidden and the
			// progress bar is shown instead.
			if(downloadManager.checkTaskIdle(theme.name)==0){
				downloadManager.getTaskStatus(theme.name);
				holder.sizeView.setVisibility(View.GONE);
				holder.progressBar.setVisibility(View.VISIBLE);
			}
			
			TextView textView = holder.sizeView;
			// State 1 offers apply, 2 shows downloading and is disabled, 3 hides the label, 4
			// shows a zip error and is disabled, and any other state offers download.
			switch(theme.state){
			case 1:
				textView.setEnabled(true);
				textView.setText(R.string.theme_apply);
				textView.setTextColor(context.getResources().getColor(R.color.bottomBg));
				break;
			case 2:
				textView.setEnabled(false);
				textView.setText(R.string.theme_ondownload);
				break;
			case 3:
				textView.setVisibility(View.INVISIBLE);
				break;
			case 4:
				textView.setEnabled(false);
				textView.setText(R.string.theme_ziperror);
				break;
			default:
				textView.setEnabled(true);
				textView.setText(R.string.theme_download);
				textView.setTextColor(context.getResources().getColor(R.color.bottomBg));
				break;
			}

			// onClick strips the 8-character "textView" suffix from this tag to recover the theme
			// name.
			holder.sizeView.setTag(theme.name+"textView");
			holder.progressBar.setTag(theme.name+"progressBar");
			
			// This check runs after the state switch, so the current theme always shows the
			// disabled "used" label, whatever its state.
			String curTheme = SettingsStore.getString(context, "current_theme", "default");
			
			if(ThemeGridAdapter.isSameTheme(theme.themeName, curTheme)){
				holder.sizeView.setEnabled(false);
				holder.sizeView.setText(R.string.theme_used);
				holder.sizeView.setTextColor(context.getResources().getColor(R.color.gray));
			}
		}		
		
		return convertView;
	}
	
	@Override
	public final void onClick(View v) {
		String tag = (String) v.getTag();		
		// Example: the tag "bluetextView" gives the name "blue".
		String name = tag.substring(0, tag.length()-8);
		
		ThemeInfo theme = ThemeManager.getInstance().findLoadedThemeByPath(name);
		if(theme != null){
			if(theme.state == 1){
				//apply theme and enabled
				String themeDirPath = ThemeUtils.getThemeRoot()+theme.themeName;
				// On success the host, which must be an OnlineThemeActivity, is finished.
				boolean ret = ThemeUtils.switchTheme(context.getApplicationContext(), 1, theme.themeName, theme.type);
				if(ret){
					((OnlineThemeActivity) context).finish();
				}
			}else{
				//download theme and enabled
				int appCode = 0;
				PackageInfo packageInfo;
				try {
					// If this lookup fails, appCode stays 0, so any theme whose type is above 0 is
					// refused as too new.
					packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
					appCode = packageInfo.versionCode;	
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				if(theme.type > appCode){
					Toast.makeText(context,R.string.theme_lowversion, Toast.LENGTH_SHORT).show();
				}else{					
					// Result 0 starts the download flow and -1 reports low storage; any other
					// result changes nothing.
					int result = ThemeUtils.installOnlineTheme(context,downloadManager,theme.name,theme.themeName,"com.oblaren.inputmethod.download.key.theme");
					
					if(result == 0){
						//start download theme
						Intent intent = new Intent();
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setClass(context, ThemeManagerActivity.class);

						DownloadNotificationManager dnm = DownloadNotificationManager.getInstance();
						dnm.addNotification(theme.name, theme.displayName, null);
						ThemeUtils.openThemeDetail(context,theme.name,theme.themeName);
						((TextView)v).setText(R.string.theme_ondownload);
						v.setEnabled(false);
					}else if(result == -1){
						//storage is not enough
						Message msg = uiHandler.obtainMessage();
						msg.what = 1;
						msg.obj = theme.name;
						msg.sendToTarget();
					}
				}
			}
		}	
	}
}
