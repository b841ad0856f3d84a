/*
 * Supplies the toolbar's grid of feature buttons, loaded from the configuration, and acts on a
 * tapped button. An item's type decides the action: "activity" starts an activity, "handler"
 * creates a FloatingPopup by reflection and shows it over the toolbar, and "checkbox" flips a
 * stored boolean and shows a toast with the new state. Per-item flags in SettingsStore, keyed
 * "new_func_<name>" and "first_check_<name>", mark unseen features and first clicks. pageSize
 * comes from the layout's row count. getPages splits the items into pages of that size, and
 * getRowSize reads those pages, so it returns 0 until getPages has filled them.
 */
package com.oblaren.inputmethod.extfeature;

import com.oblaren.inputmethod.R;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.oblaren.gbime.engine.EngineUtils;
import com.oblaren.gbime.engine.EngineUtils2;
import com.oblaren.inputmethod.candidate.CandidateDataSource;
import com.oblaren.inputmethod.candidate.InputMethodChecker;
import com.oblaren.inputmethod.candidate.ToolbarView;
import com.oblaren.inputmethod.common.FloatingPopup;
import com.oblaren.inputmethod.settings.SettingsManager;
import com.oblaren.inputmethod.settings.ToggleSetting;
import com.oblaren.inputmethod.xueu.SettingsStore;
import com.oblaren.inputmethod.xueu.XueuSettings;
import com.oblaren.inputmethod.xueu.config.ConfigItem;
import com.oblaren.inputmethod.xueu.config.ConfigLoader;
import com.oblaren.inputmethod.xueu.config.ExtraProperties;
import com.oblaren.inputmethod.xueu.config.IntentProperties;

import java.util.ArrayList;
import java.util.List;

public final class FeatureDataSource implements CandidateDataSource {

	private Context context;
	private ToolbarView toolbar;
	private List items;
	private List pages = new ArrayList();
	/**
	 * The value 12 is replaced in the constructor by the row count from getTotalCount.
	 */
	private int pageSize = 12;
	private int currentPage;
	
	public FeatureDataSource(Context context, ToolbarView toolbar) {
		this.context = context;
		this.toolbar = toolbar;
		this.items = ConfigLoader.getInstance(context).getConfigs();
		
		// Called only for its side effect of setting pageSize; the returned value is discarded.
		getTotalCount(); // pageSize changed
	}
	
	/**
	 * When intent is null, className alone names the target. Otherwise the IntentProperties target
	 * class and its extras are used, and className is ignored.
	 */
	private void launchFeature(final IntentProperties intent, final String className) {
		// dismiss the popup window
		toolbar.dismissPopupWindow();
					
		// 写入设置的内存缓存
		SettingsManager.getInstance(context).flush(0);

		final Intent i = new Intent();
		if(null == intent) {
			i.setClassName(context, className);
		} else {
			final String target = intent.getTargetClass();
			i.setClassName(context, target);
			if(intent != null){
				final List<ExtraProperties> bundles = intent.getIntentFilter().getExtras();
				for(ExtraProperties b : bundles) {
					i.putExtra(b.getName(), b.getValue());
				}
			}
		}
		// NEW_TASK lets startActivity run from a Context that is not an Activity. CLEAR_TOP
		// removes any activities above an existing instance of the target.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}
	
	
	/**
	 * The stored value wins. The config's isNewFunc flag is only the default used before the flag
	 * has been written.
	 */
	private boolean isNewFeature(final ConfigItem item) {
		final boolean defaultNewFunc = item.isNewFunc();
		return SettingsStore.getBoolean(context, "new_func_" + item.getName(), defaultNewFunc);
	}
	
	/**
	 * obtain Feature implementations by its class-name. It uses
	 * java reflection mechanism.
	 * @param className string represent the class-name.
	 * @return the actual object.
	 */
	private Object loadFeatureHandler(String className) {
		// Stays null when loading or instantiation fails; selectItem checks for that null and then
		// shows nothing.
		Object o = null;
		try {
			// if className does not contain the package name
			// add the package name of current context.
			if( !className.startsWith(context.getPackageName())){
				// Names that lack the prefix get it added. With package p, "X" becomes "p.X".
				className = context.getPackageName() + "." + className;
			}
			
			Class c = context.getClassLoader().loadClass(className);
			// Needs an accessible no-argument constructor; otherwise one of the exceptions below
			// is caught.
			o = c.newInstance();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			EngineUtils.logError("FeatuesDataSource", "ClassNotFoundException:" + className);
		} catch (InstantiationException e) {
			e.printStackTrace();
			EngineUtils.logError("FeatuesDataSource", "InstantiationException:" + className);
		} catch(IllegalAccessException e) {
			e.printStackTrace();
			EngineUtils.logError("FeatuesDataSource", "IllegalAccessException:" + className);
		}
		
		return o;
	}
	
	private ConfigItem getItem(int index) {
		// Out-of-range indexes, including negative ones, yield null rather than throwing.
		return (index >= 0 && index < items.size()) ? (ConfigItem)items.get(index) : null;
	}

	/* implements CandidateDataSource */
		
	@Override
	public final void selectItem(final Object obj) {
		
		if (null == obj || !(obj instanceof ConfigItem)) {
			return;
		}		
		
		final ConfigItem item = (ConfigItem)obj;
		final String targetClass = item.getClassName();
		final String itemName = item.getName();
		final IntentProperties intent = item.getIntent();
		EngineUtils.sendEvent(context, "Click_FBtn", item.getText());
		EngineUtils2.logFunctionButtonClick(context, item.getName());
		
		final String itemType = item.getType();
		final String fullclassName = EngineUtils.resolveString(context, targetClass);
		// switch off the flag
		if (item.isNewFunc()) {
			SettingsStore.putBoolean(context, "new_func_" + itemName, false);
		}
		// some features should pop a message prompt if users click for the first time.
		// for example, settings
		final boolean firstCheck = SettingsStore.getBoolean(context, "first_check_" + itemName, true);
			
		if(itemType.equals("activity")) {

			launchFeature(intent, fullclassName);
				
			// The prompt appears only on the first click of the "settings" item, and only while
			// the others toggle is off.
			if (firstCheck && null != itemName && itemName.equals("settings")) {
				ToggleSetting others = SettingsManager.getInstance(context).getOthersSettings() ;
				boolean enable = others.getEnabled();
				if(!enable) {
					AlertDialog.Builder alert = new AlertDialog.Builder(context);
					alert.setTitle(R.string.settings_dialog_title).setMessage(R.string.extfeature_hint_message).setPositiveButton(R.string.settings_dialog_ok, new SettingConfirmListener(this, others)).setNegativeButton(R.string.settings_dialog_no, new CancelClickListener(this));
					final AlertDialog dialog = alert.create();
	                
					final Window window = dialog.getWindow();
					// Gives the dialog a system-alert window type so it is shown with the Context
					// held here.
					window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
					dialog.show();
				}
			}
		} else if(itemType.equals("handler")) {
			Object fo = loadFeatureHandler(fullclassName);

			if(null != fo) {				
				// The loaded class has to extend FloatingPopup; the cast throws otherwise.
				FloatingPopup popup = (FloatingPopup) fo;
				// setParentView comes before postShowFloatingWindow; the shown handler reads its
				// Context and sets itself up in setParentView.
				popup.setParentView(toolbar);
				popup.postShowFloatingWindow();
				
				toolbar.dismissPopupWindow();
			}
		} else if(itemType.equals("checkbox")) {
			final String key = item.getKey();
			final String title = item.getText();
			
			final boolean settingsVal = SettingsStore.getBoolean(context, item.getKey(), item.isChecked());						
			// Flips the stored value, falling back to the config's checked state when nothing is
			// stored yet.
			final boolean newStatus = !settingsVal;
			final int descId = newStatus ? R.string.enabled : R.string.disabled;
			final String desc = context.getResources().getString(descId);

			String s = desc;
			if(null != title && title.length() != 0) {
				// With title "Sound" the toast reads "Sound : " followed by the enabled or
				// disabled string; with an empty title only that string appears.
				s = title + " : " + desc;
			}
			
			Toast toast = Toast.makeText(context, s, Toast.LENGTH_SHORT);
			toast.show();
			item.setChecked(newStatus);
			SettingsStore.putBoolean(context, key, newStatus);
		}
		
		// Runs for every type, including types that match no branch above.
		SettingsStore.putBoolean(context, "first_check_" + itemName,  false); // switch off first check flag
		
		// for item may be disabled.
		InputMethodChecker checker = toolbar.getOnItemListener();
		if(checker != null) {
			checker.isDefault(item);
		}
				
		if(null != toolbar) {
			toolbar.dismissPopupWindow();
		}

	}
	
	@Override
	public final int getRowSize(int row)
	{
		// pages is filled only by getPages, so a row past its end gives 0.
		if(pages == null || row >= pages.size()){
			return 0;
		}
		return ((List)pages.get(row)).size();
	}
	
	@Override
	public final int getTotalCount() {
		int c = XueuSettings.getInstance(context).getLayoutMetrics().computeRows(false);
		// A row count of 0 falls back to 4, so pageSize is never zero and the divisions in
		// getPages stay valid.
		pageSize = c == 0 ? 4 : c;
		return pageSize;
	}

	@Override
	public final String getItemText(int idx) {
		ConfigItem item = getItem(idx);		
		return item != null ? item.getText() : null;
	}

	@Override
	public final String getItemKey(int idx) {
		ConfigItem item = getItem(idx);
		
		return item != null ? item.getImagePath() : null;
	}

	@Override
	public final Object getItemTag(int idx) {		
		return getItem(idx);
	}



	@Override
	public final void onCheckedChange(CompoundButton buttonView, boolean isChecked, String key) {
		// 暂时没有特别的操作
	}

	@Override
	public final boolean isIconItem(int idx) {
		ConfigItem item = getItem(idx);		
		return isNewFeature(item);
	}

	@Override
	public final boolean isClickable(int idx) {
		
		ConfigItem item = getItem(idx);
		if(item != null) {
			InputMethodChecker checker = toolbar.getOnItemListener();
			if(checker != null) {
				return checker.isSupported(item);
			}
		}
				
		return true;
	}

	@Override
	public final boolean isVisible(int idx) {
		return false;
	}

	@Override
	public final int getCurrentPage() {
		return currentPage;
	}

	@Override
	public final void setCurrentPage(int page) {
	}

	@Override
	public final ArrayList getItems() {
		return null;
	}

	public final boolean hasNewFeature() {		
		// Stops at the first new item; an empty list gives false.
		for(Object o : items) {
			
			boolean isNew = isNewFeature((ConfigItem)o);
			
			if(isNew)
				return true;
		}
		
		return false;
	}

	@Override
	public final boolean isHighlighted(int idx) {
		boolean ret = false;
		
		ConfigItem item = getItem(idx);	
		// Only checkbox items can be highlighted, using the same stored key and default as the
		// toggle in selectItem.
		if(item != null && item.getType().equals("checkbox")) {
			ret = SettingsStore.getBoolean(context, item.getKey(), item.isChecked());
		}
		
		return ret;
	}

	@Override
	public final void scrollToPage(int page) {
		currentPage = page;
	}

	@Override
	public final Object getItemByName(String name) {
		return null;
	}
	
    public final List getPages(){    	
    	// The list is rebuilt from scratch on each call; the same list object is returned each
    	// time.
    	pages.clear();
    	int total = items.size();
    	// Rounds up: 10 items with pageSize 4 give 3 pages.
    	int pageCount = total % pageSize == 0 ? total/pageSize : total / pageSize + 1;
		for(int i = 0 ; i < pageCount; i ++ ){
			List all = items;
			// The last page is cut at the list end. For 10 items and pageSize 4 the pages are
			// [0,4), [4,8) and [8,10).
			int pageOfData = pageSize+i*pageSize > all.size() ? all.size(): pageSize+i*pageSize;
			List pageData = new ArrayList();				
			// Copies each slice, so later changes to a page list do not write through to items.
			pageData.addAll(all.subList(i*pageSize, pageOfData));	
			pages.add(pageData);	
		}
		return pages;

	}

}
