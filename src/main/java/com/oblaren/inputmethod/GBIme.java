/*
 * Runs the input method service and decides which input controller is active for each editor.
 * onCreate loads settings, themes, symbols and config-named plug-in features, and
 * onInitializeInterface picks the starting Chinese mode. Editor events (onStartInput,
 * applyEditorInfo) map the field's inputType to a mode name and pass it to switchInputMode.
 * switchInputMode resolves aliases such as chinese and back, gets a cached or new controller from
 * createIme, and wires it into the inflated main view. currentMode, backMode, preferredMode and
 * the zh mode in XueuSettings are shared state that these paths read and update, and each switch
 * is forwarded to every plug-in feature.
 */
package com.oblaren.inputmethod;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import com.oblaren.download.DownloadManagerHolder;
import com.oblaren.gbime.engine.EngineUtils;
import com.oblaren.gfc.DownloadUtils.DownloadNotificationManager;
import com.oblaren.gfc.GBStatistics.StatisticsAgent;
import com.oblaren.inputmethod.candidate.CandidateContainerTouch;
import com.oblaren.inputmethod.candidate.ToolbarView;
import com.oblaren.inputmethod.common.EditorActions;
import com.oblaren.inputmethod.inputmode.InputModeManager;
import com.oblaren.inputmethod.inputmode.PinyinInputMethod2;
import com.oblaren.inputmethod.inputmode.handwrite.HandwriteInputMethod;
import com.oblaren.inputmethod.inputmode.symbol.SymbolInputMode;
import com.oblaren.inputmethod.inputmode.symbol.data.SymbolTable;
import com.oblaren.inputmethod.keyboard.KeyboardManager;
import com.oblaren.inputmethod.settings.SettingsManager;
import com.oblaren.inputmethod.statistics.PushHelper;
import com.oblaren.inputmethod.support.SoftValueCache;
import com.oblaren.inputmethod.theme.ThemeBroadcastManager;
import com.oblaren.inputmethod.theme.ThemeChangeListener;
import com.oblaren.inputmethod.theme.ThemeDrawables;
import com.oblaren.inputmethod.theme.ThemeManager;
import com.oblaren.inputmethod.theme.ThemeUtils;
import com.oblaren.inputmethod.usefulexps.ExpsDatabaseHelper;
import com.oblaren.inputmethod.xueu.InputMethodFeature;
import com.oblaren.inputmethod.xueu.SettingsStore;
import com.oblaren.inputmethod.xueu.XueuBaseController;
import com.oblaren.inputmethod.xueu.XueuInputMethodService;
import com.oblaren.inputmethod.xueu.XueuSettings;
import com.oblaren.inputmethod.xueu.config.ConfigLoader;
import com.oblaren.inputmethod.xueu.config.FeatureProperties;
import com.oblaren.inputmethod.xueu.config.KeyboardProperties;
import com.iflytek.cloud.SpeechUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GBIme extends XueuInputMethodService implements ThemeChangeListener {
	/**
	 * The three init codes are distinct powers of two. onCreate picks one by comparing the stored
	 * version preference with the installed package's versionCode.
	 */
	private static final int INIT_CODE_NO_CHANGE = 1;
	private static final int INIT_CODE_FIRST_LAUNCH = 2;
	private static final int INIT_CODE_UPDATED = 4;

	private GBImeMainView mainView;
	private ToolbarView toolbarView;
	private CandidateContainerTouch candidatesView;
	private CandidateContainerTouch associateView;

	/**
	 * Holds controllers built by createIme under a key made of the controller class name and a
	 * target. Pinyin, bihua and all other non-handwrite, non-symbol modes therefore share one
	 * entry.
	 */
	private SoftValueCache imeCache;
	private SettingsStore prefs;
	
	/**
	 * Set as the last step of onCreate, so getInstance returns null before that.
	 */
	private static GBIme instance;

	private XueuSettings inputModeSettings = null;

	/**
	 * Mode last used in a plain text field, never back, symbol or symbol_expression. onStartInput
	 * restores it when a plain text field gains focus.
	 */
	private String preferredMode;

	/**
	 * Zh mode read at the start of each switch, then replaced by the new mode if it belongs to the
	 * Chinese family.
	 */
	private String lastChineseMode;

	private String currentMode;
		// pinyin_NUMBERIC、bihua、symbol、symbol_expression

	private List features;
	/**
	 * Target of the back alias: the last mode left that was not back, symbol, symbol_expression or
	 * number.
	 */
	private String backMode;

	/**
	 * Every key createIme has cached, without duplicates. The loops over cached controllers walk
	 * these keys and skip keys whose value comes back null.
	 */
	private ArrayList imeKeys = new ArrayList();
	/**
	 * Variation bits of the previous editor's inputType. onStartInput compares them to decide
	 * whether to re-choose the mode.
	 */
	private int lastInputType = 0;

	/**
	 * Language code followed by country code of the current locale, compared in
	 * onConfigurationChanged.
	 */
	private String localeKey;

	/** 
	 * 获取实例
	 */
	public static GBIme getInstance() {
		// Returns null until onCreate has completed.
		return instance;
	}
	
	/**
	 * 创建一个具体的输入法实例
	 */
	private XueuBaseController createIme(String mode, String layout) {
		new StringBuilder().append("getIMEByTarget:").append(mode).append("   ").append(layout);
		XueuBaseController imeController = null;
		// The cache target is the mode itself for handwrite modes and symbol. Every other mode,
		// such as pinyin, bihua or url, shares the common controller.
		String target = "common";
		if (mode.contains("handwrite") || mode.equals("symbol")) {
			target = mode;
		} else {
			target = "common";
		}

		// Pinyin and bihua are widened to layout-specific ids, and this widened value is used for
		// the action lookup, not the cache key. For example, pinyin with layout QWERTY becomes
		// pinyin_QWERTY, and pinyin with any other or null layout becomes pinyin_NUMBERIC.
		if (mode.equals("pinyin")) {
			if (layout != null && layout.equals("QWERTY")) {
				mode = "pinyin_QWERTY";
			} else {
				mode = "pinyin_NUMBERIC";
			}
		} else if (mode.equals("bihua")) {
			mode = "bihua_NUMBERIC";
		}

		String key = SoftValueCache.joinKey(XueuBaseController.class.toString(), target);
		imeController = (XueuBaseController) imeCache.get(key);

		if (imeController == null) {
			new StringBuilder().append("createIME:").append(mode).append("  ").append(layout);
			if (mode == null) {
				imeController = null;
			} else {
				
				// A new controller is attached, gets its keyboard updated and builds its top and
				// completion views before it is cached. Later cache hits skip this setup.
				if (mode.contains("handwrite")) {
					imeController = new HandwriteInputMethod(this) ;
				} else if(mode.equals("symbol")) {
					imeController = new SymbolInputMode(this,layout);
				} else {
					imeController = new PinyinInputMethod2(this);
				}
				
				imeController.setInputService(this);
				imeController.onAttach();
				imeController.onUpdateKeyboard();
				imeController.createTopView();
				imeController.createCompletionView();
			}
			
			if (imeController != null) {
				imeCache.put(key, imeController);
				if (!imeKeys.contains(key)) {
					imeKeys.add(key);
				}
			}
		}

		// This runs on cache hits too. The keyboard properties for this mode and layout come from
		// ConfigLoader, and if none match, the InputModeManager plug-in list is searched by key.
		// The first matching plug-in wins, because later iterations see a non-null action.
		if (imeController != null) {
			ConfigLoader loader = ConfigLoader.getInstance(this);
			KeyboardProperties action = loader.findAction(mode, layout);
			// A mode installed from a plugin zip is known only to InputModeManager.
			for (Object plugin : InputModeManager.getInstance(this).plugins) {
				if (action == null && mode.equals(((KeyboardProperties) plugin).key)) {
					action = (KeyboardProperties) plugin;
				}
			}
			// The common target is cast to PinyinInputMethod2, the only class createIme builds for
			// it. A handwrite controller instead switches to the found action's category.
			if (target.equals("common")) {
				PinyinInputMethod2 commonIME = (PinyinInputMethod2) imeController;
				commonIME.setStateHolder(action);
				commonIME.setLanguage(getKeyboardLanguage());
			} else if (mode.contains("handwrite")) {
				HandwriteInputMethod handwriteIME = (HandwriteInputMethod) imeController;
				handwriteIME.setStateHolder(action);
				if (action != null) {
					handwriteIME.switchMode(action.category);
				}
			}
			// A non-empty category of the found action becomes the fallback mode in settings.
			if (action != null) {
				String category =  action.category;
				if (category != null && category.length() > 0) {
					inputModeSettings.setFallbackMode(category);
				}
			}
			
			imeController.setCurrentText(layout);
			imeController.setInputService(this);
		}
		
		return imeController;
	}

	/**
	 * Records currentMode as preferred only for text-class fields whose variation is not URI,
	 * email or password, and only when the mode is not back, symbol or symbol_expression. It reads
	 * currentMode, so callers run it after currentMode is updated.
	 */
	private void updatePreferredMode() {
		EditorInfo editorInfo = getCurrentInputEditorInfo();
		if (editorInfo != null) {
			int mask = editorInfo.inputType & EditorInfo.TYPE_MASK_CLASS;
			int variation = editorInfo.inputType & EditorInfo.TYPE_MASK_VARIATION;

			switch (mask) {
			case EditorInfo.TYPE_CLASS_TEXT:
				switch (variation) {
				case EditorInfo.TYPE_TEXT_VARIATION_URI:
				case EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS:
				case EditorInfo.TYPE_TEXT_VARIATION_PASSWORD:
					break;
				default:
					if (!currentMode.equals("back") && !currentMode.equals("symbol") && !currentMode.equals("symbol_expression")) {
						preferredMode = currentMode;
					}
					break;
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Needs both an active controller and the inflated main view. Each call adds the controller's
	 * freshly created bottom view and wires the controller to the toolbar, both candidate
	 * containers and the composing views before onCreateKeyboard runs.
	 */
	private void setupKeyboardViews() {
		if (feature != null && mainView != null) {
			View keyboardView = feature.createBottomView();
			mainView.addKeyboardView(keyboardView);
			feature.setToolbar(toolbarView);
			feature.setCandidateContainer(candidatesView);
			feature.onCandidateContainerChanged(associateView);
			feature.setHost(mainView.getComposingControler());
			feature.setComposingView(mainView.getComposingView());
			mainView.updateKeyboard();

			toolbarView.setOnItemListener(feature);
			feature.onCreateKeyboard();
		}
	}

	/**
	 * Finds the keyboard whose key equals the stored zh mode and keeps at most the first two
	 * characters of its label, so a five-character label yields its first two. If several
	 * keyboards match, the last one wins. With no zh mode or no match the result is null.
	 */
	private String getKeyboardLanguage() {
		String zhMode = inputModeSettings.getZhMode();
		String language = null;
		if (zhMode != null) {
			ConfigLoader loader = ConfigLoader.getInstance(this);
			List actions = loader.getKeyboards();
			for (Object o : actions) {
				KeyboardProperties action = (KeyboardProperties) o;
				if (zhMode.equals(action.key)) {
					language = action.label;
					if (language != null && language.length() > 2) {
						language = language.substring(0, 2);
					}
				}
			}
		}
		return language;
	}

	/**
	 * Removes the keyboard view and detaches the main view from its parent, so the same instance
	 * can be returned again from onCreateInputView.
	 */
	private void detachKeyboardView() {
		if (mainView != null) {
			mainView.removeKeyboardView();
			ViewGroup parent = (ViewGroup) mainView.getParent();
			if (parent != null) {
				parent.removeView(mainView);
			}
		}
	}

	/**
	 * Registered in onCreate for the shutdown broadcast, and runs the service's full onDestroy
	 * cleanup.
	 */
	private class BoardHandler extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			onDestroy();
		}
	}

	private BoardHandler shutdownReceiver;

	@Override
	public final void applyEditorInfo(EditorInfo editorInfo, String layout) {
		new StringBuilder("switchInputMode:").append(editorInfo).append(" id:")
				.append(layout);

		if (editorInfo != null) {
			final int mask = editorInfo.inputType
					& EditorInfo.TYPE_MASK_CLASS;
			final int variation = editorInfo.inputType
					& EditorInfo.TYPE_MASK_VARIATION;
			String mode = layout;

			// Only the abc layout is remapped. For a null-class or text field, the URI, email and
			// password variations turn it into url, email or password. Any other layout passes
			// through unchanged.
			if ("abc".equals(layout)) {
				switch (mask) {
				case EditorInfo.TYPE_NULL:
				case EditorInfo.TYPE_CLASS_TEXT:
					switch (variation) {
					case EditorInfo.TYPE_TEXT_VARIATION_URI:
						mode = "url";
						break;
					case EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS:
						mode = "email";
						break;
					case EditorInfo.TYPE_TEXT_VARIATION_PASSWORD:
						mode = "password";
						break;
					default:
						break;
					}
					break;
				default:
					break;
				}
			}

			switchMode(mode);
		}
	}

	@Override
	public final void switchMode(String mode) {
		// Both switchMode and switchLayout ask the controller to refresh its input options.
		switchInputMode(mode, null, true);
	}

	@Override
	public final void switchLayout(String mode, String layout) {
		switchInputMode(mode, layout, true);
	}

	@Override
	public final void switchInputMode(String mode, String action,
			boolean notifyOptinsChanged) {
		// A null mode, which onStartInput produces for unsupported input classes, is ignored
		// before any state changes.
		if (mode == null) {
			return;
		}

		lastChineseMode = inputModeSettings.getZhMode();
		// The outgoing controller is paused before anything is rebuilt.
		if (feature != null) {
			feature.onCreateView();
			feature.setActive(true);
			feature.onPause();
		}

		// Requesting the mode already active only re-runs the option callbacks. Nothing is rebuilt
		// and backMode is kept.
		if (currentMode != null && currentMode.equals(mode)) {
			if (feature != null && notifyOptinsChanged) {
				feature.onStartInputOptions(getCurrentInputEditorInfo(), true);
				feature.onFinishInputOptions(getCurrentInputEditorInfo(), true);
			}
			return;
		}

		String modeId = mode;
		// chinese resolves to the zh mode read above, or to pinyin when none is stored. back
		// resolves to backMode.
		if (modeId.equals("chinese")) {
			if (lastChineseMode != null) {
				modeId = lastChineseMode;
			} else {
				modeId = "pinyin";
			}
		} else if (modeId.equals("back")) {
			modeId = backMode;
		}

		inputModeSettings.setMode(modeId);

		XueuBaseController imeInstance = createIme(modeId, action);
		
		EngineUtils.logDebugTag("GBIme", getClass().getName() + "#switchInputMode x = " + imeInstance);
		
		// The mode being left becomes backMode unless it is transient. For example,
		// pinyin_NUMBERIC, then symbol, then back returns to pinyin_NUMBERIC.
		if (currentMode != null && !currentMode.equals("back") && !currentMode.equals("symbol")
				&& !currentMode.equals("symbol_expression") && !currentMode.equals("number")) {
			backMode = currentMode;
		}

		if (currentMode != null && modeId != null) {
			// Logs the transition as old mode then new mode, for example
			// SwMode_pinyin_NUMBERIC_T0_symbol.
			EngineUtils.sendEventSimple(this, "SwMode_" + currentMode + "_T0_" + modeId);
		}
		currentMode = modeId;

		updatePreferredMode();

		String newMode = currentMode;
		// Chinese-family modes are stored as the zh mode, so a later chinese request returns to
		// them.
		if (newMode.equals("pinyin") || newMode.equals("bihua") || newMode.contains("handwrite") 
				|| newMode.equals("pinyin_NUMBERIC") || newMode.equals("pinyin_QWERTY") 
				|| newMode.contains("bihua_NUMBERIC") || newMode.equals("bpmf_NUMBERIC")
				|| newMode.equals("bpmf_EXPLICIT") || newMode.equals("cangjie_QWERTY")) {
			lastChineseMode = newMode;
			inputModeSettings.setZhMode(lastChineseMode);
		}
		if (imeInstance != null) {
			// The new controller replaces the active one, receives the views and becomes the only
			// registered settings listener.
			feature = imeInstance;
			setupKeyboardViews();

			prefs.unregisterAll();
			prefs.registerListener(feature);

			if (notifyOptinsChanged) {
				imeInstance.onStartInputOptions(getCurrentInputEditorInfo(), true);
				imeInstance.onFinishInputOptions(getCurrentInputEditorInfo(), true);
			}

			if (features != null) {
				for (Object o : features) {
					// Inside this loop, feature names the plug-in feature, which shadows the
					// active controller field.
					InputMethodFeature feature = (InputMethodFeature) o;
					feature.switchInputMode(modeId, action, notifyOptinsChanged);
				}
			}
		}
	}

	@Override
	public final void setCandidateShown(boolean visible) {
		if (mainView != null) {
			mainView.showAssociateView(visible);
		}
	}

	@Override
	public final void reset() {
		if (mainView != null) {
			mainView.showToolbarView();
		}
	}

	@Override
	public final void setThemeName(String name) {
		final KeyboardManager keyboardManager = KeyboardManager.getInstance(this);
		keyboardManager.selectLayout(this, name);

		// After the layout is selected, every cached controller rebuilds its candidates, not just
		// the active one.
		for (Object o : imeKeys) {
			final String key = (String) o;
			final Object value = imeCache.get(key);
			if (value != null && value instanceof XueuBaseController) {
				final XueuBaseController controller = (XueuBaseController) value;
				controller.onCreateCandidates();
			}
		}
	}

	@Override
	public final void clearState() {
		if (mainView != null) {
			mainView.showCandidatesView();
		}
	}

	@Override
	public final void onThemeChanged() {
		if (mainView != null) {
			mainView.updateTheme();
		}
		// Cached controllers that are not active get the theme update as well.
		for (Object o : imeKeys) {
			final String key = (String) o;
			final Object value = imeCache.get(key);
			if (value != null && value instanceof XueuBaseController) {
				final XueuBaseController controller = (XueuBaseController) value;
				controller.updateTheme();
			}
		}
	}

	@Override
	public final void release() {
		if (mainView != null) {
			// Rebuilds the keyboard in the main view and has the active controller recreate its
			// keyboard.
			mainView.updateKeyboard();
		}
		if (feature != null) {
			feature.onCreateKeyboard();
		}
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		final String t = newConfig.locale.getLanguage() + newConfig.locale.getCountry();
		// Theme resources are refreshed only when language plus country differs from the stored
		// key. A country change within the same language still counts as a difference.
		if (!localeKey.equals(t)) {
			onThemeChanged();
			localeKey = newConfig.locale.getLanguage() + newConfig.locale.getCountry();
		}
		// The keyboard is detached and metrics recalculated before release(), so the keyboard
		// update in release runs on the new metrics.
		detachKeyboardView();
		inputModeSettings.getLayoutMetrics().recalculate();

		release();
		
		// Every cached controller is told about the new configuration, including inactive ones.
		for (Object o : imeKeys) {
			final String key = (String) o;
			final Object value = imeCache.get(key);
			if (value != null && value instanceof XueuBaseController) {
				final XueuBaseController controller = (XueuBaseController) value;
				controller.onConfigurationChanged(newConfig);
			}
		}
		
		if (mainView != null) {
			mainView.updateKeyboardBackground();
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		imeCache = SoftValueCache.getInstance();
		prefs = SettingsStore.getInstance(getApplicationContext());
		// A stored version of 0 means first launch, and a different nonzero installed code means
		// an update. If the package lookup fails, versionCode stays 0, and the stored value is
		// overwritten only when it was 0.
		int lastVersonCode = prefs.getPreferences().getInt("version", 0);
		int versionCode = 0;
		int p = GBIme.INIT_CODE_NO_CHANGE;

		try {
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (lastVersonCode == 0) {
			prefs.putInt(getApplicationContext(), "version", versionCode);
			p = GBIme.INIT_CODE_FIRST_LAUNCH;
		} else if (lastVersonCode != versionCode && versionCode != 0) {
			prefs.putInt(getApplicationContext(), "version", versionCode);
			p = GBIme.INIT_CODE_UPDATED;
		}
		
		localeKey = getResources().getConfiguration().locale.getLanguage() + getResources().getConfiguration().locale.getCountry();
		DownloadManagerHolder.getOrCreateInstance(getApplicationContext()).initialize();
		DownloadNotificationManager.getInstance(getApplicationContext());

		ThemeBroadcastManager.getInstance(this).setListener(this);
		com.oblaren.gfc.resource.ThemeManager.getOrCreateInstance(this);
		ThemeDrawables themeDrawables = ThemeDrawables.getInstance(this);

		
		//先创建主题
		if (p == GBIme.INIT_CODE_FIRST_LAUNCH
				|| p == GBIme.INIT_CODE_UPDATED) {
			boolean update = lastVersonCode < 20150213;
			if (update) {
				themeDrawables.preload();
				
				SettingsManager mgr = SettingsManager.getInstance(getBaseContext());
				if (mgr.getForecastSettings().isForecastEnabled()) {
					ThemeManager manager = ThemeManager.getInstance();
					String themePath = Environment.getExternalStorageDirectory()
							.getAbsolutePath()
							+ File.separator
							+ ".gbime"
							+ File.separator + "theme";
					manager.deleteTheme(themePath);
				}
				ThemeUtils.switchThemeWithLoader(getApplicationContext(), 0,
						"default", 0);
			}
		}
		
		//加载符号表
		KeyboardManager.getInstance(this);
		SymbolTable symbolTable = SymbolTable.getInstance(this);
		// Symbol loading starts asynchronously with a null callback, so onCreate does not wait for
		// it.
		symbolTable.loadAsync(null);

		
		PushHelper.initPush(this);
		
		InputModeManager.getInstance(this).reload(this);
		
        SpeechUtility.createUtility(this, "appid=" + getString(R.string.app_id));
        
        ExpsDatabaseHelper databaseHelper = new ExpsDatabaseHelper(this);
        databaseHelper.installDatabase();
		
		
		// Must be set before onInitializeInterface, createIme or switchInputMode run, since they
		// all read inputModeSettings.
		inputModeSettings = XueuSettings.getInstance(getApplicationContext());
		inputModeSettings.getLayoutMetrics().recalculate();
		inputModeSettings.setInputService(this);

		ConfigLoader loader = ConfigLoader.getInstance(getApplicationContext());
		List list = loader.getKeys();

		// Feature classes named in the config are built through their no-argument constructor. The
		// first class that cannot be found, accessed or instantiated ends the loop, keeping the
		// features built before it.
		features = new LinkedList();
		try {
			for (Object o : list) {
				FeatureProperties f = (FeatureProperties) o;
				
				String name = f.getClassName();
				if (name != null) {
					Class c = Class.forName(name);
					EngineUtils.logDebugTag("GBIme", getClass().getName() + "#onCreate c = " + c);
					if (c != null) {
						InputMethodFeature feature = (InputMethodFeature) c.newInstance();
						feature.setContext(this);
						features.add(feature);
					}
				}
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
		
		if (features != null) {
			for (Object o : features) {
				InputMethodFeature feature = (InputMethodFeature) o;
				feature.onCreate();
			}
		}
		
        // The null check keeps the shutdown receiver from being registered twice.
        if (shutdownReceiver == null) {
        	IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SHUTDOWN);
        	shutdownReceiver = new BoardHandler();
        	registerReceiver(shutdownReceiver, filter);
        }
        
		instance = this; 
	}

	@Override
	public View onCreateInputView() {
		// The main view and its toolbar and candidate containers are inflated once and reused.
		// Later calls only reattach the active controller's keyboard.
		if (mainView == null) {
			mainView = (GBImeMainView) View.inflate(this,
					R.layout.gbime_layout_inputview_main, null);

			toolbarView = mainView.getToolbarView();
			candidatesView = mainView.getCandidatesView();
			associateView = mainView.getAssociateView();
			associateView.setType(1);
		}

		setupKeyboardViews();
		
		return mainView;
	}

	@Override
	public void onDestroy() {
		// Cleanup order is: finish the active controller, destroy the plug-in features, drop the
		// settings listeners, unregister the receiver, then clear the cache. Unregister errors are
		// swallowed. Because the receiver is nulled, a second run, such as shutdown followed by
		// normal destruction, skips the unregister.
		if (feature != null) {
			feature.onInputFinished();
		}
		
		if (features != null) {
			for (Object o : features) {
				InputMethodFeature feature = (InputMethodFeature) o;
				feature.onDestroy();
			}
		}
		
		prefs.unregisterAll();
		
        if (shutdownReceiver != null) {
        	try {
        		unregisterReceiver(shutdownReceiver);
        	} catch (Exception e) {
			}
        	shutdownReceiver = null;
		}
        
        if (imeCache != null) {
        	imeCache.clear();
		}
        
		super.onDestroy();
		detachKeyboardView();
		imeCache.clear();
		ThemeDrawables.getInstance(this).clearCache();
		PushHelper.disablePush(this);
	}

	@Override
	public void onFinishInputView(boolean finishingInput) {
		super.onFinishInputView(finishingInput);
		if (mainView != null) {
			mainView.onFinishInputView();
		}
		if (features != null) {
			for (Object o : features) {
				InputMethodFeature feature = (InputMethodFeature) o;
				feature.onFinishInputView(finishingInput);
			}
		}

		if (feature != null) {
			// When the keyboard hides, an unlocked symbol keyboard or the number mode returns to
			// backMode without re-notifying options, so the next show starts in the earlier mode.
			if ((feature instanceof SymbolInputMode) && !((SymbolInputMode) feature).isLocked()
					|| (currentMode != null && currentMode.equals("number"))) {
				switchInputMode("back", null, false);
			}

			// Closing a handwrite mode whose half-screen layout is not saved is logged to both
			// statistics channels.
			if (currentMode.contains("handwrite") && !inputModeSettings.getLayoutMetrics().isHalfScreenSaved()) {
				EngineUtils.sendEventSimple(this, "Close_HW_Ful");
				StatisticsAgent.onEvent(this, "InputMode", "HW_Close_Ful");
			}

		}
		// Records the mode still active after any back switch as preferred.
		updatePreferredMode();
	}

	@Override
	public void onInitializeInterface() {
		super.onInitializeInterface();

		String zhMode = inputModeSettings.getZhMode();
		String prevZhMode = inputModeSettings.getPrevZhMode();
		ConfigLoader configLoader = ConfigLoader.getInstance(this);
		KeyboardProperties action = configLoader.findAction(zhMode, null);
		// Fall back to pinyin with bihua as the previous mode when no zh mode is stored or its
		// keyboard is missing or not in use.
		if (zhMode == null || action == null || !action.isUsing) {
			zhMode = "pinyin_NUMBERIC";
			prevZhMode = "bihua_NUMBERIC";
		}

		// The resolved zh mode also becomes the preferred, current and back mode, so both back and
		// chinese lead to it until the user switches.
		inputModeSettings.setZhMode(zhMode);
		inputModeSettings.setPrevZhMode(prevZhMode);
		preferredMode = zhMode;
		currentMode = zhMode;
		backMode = zhMode;

		new StringBuilder().append("getIMEByTarget:").append(zhMode);
		// The starting controller is built without a layout. Its views are attached later by
		// onCreateInputView through setupKeyboardViews.
		feature = createIme(zhMode, null);

		inputModeSettings.setMode(currentMode);
		prefs.registerListener(feature);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// The main view gets the key first, and the service's default handling runs only if the
		// main view declines it.
		if (mainView != null) {
			handled = mainView.onKeyDown(keyCode, event);
		}
		if (!handled) {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public void onStartInput(EditorInfo attribute, boolean restarting) {
		super.onStartInput(attribute, restarting);

		// The new editor's connection is stored before any mode switch below runs.
		EditorActions.setInputConnection(getCurrentInputConnection());

		int inputClass = (attribute.inputType & EditorInfo.TYPE_MASK_VARIATION);
		// The mode is re-chosen unless the variation is unchanged and the previous field was a
		// password or visible-password field. For example, two password fields in a row keep the
		// current keyboard, while two plain text fields re-run the choice.
		if (mainView != null
				&& (inputClass != lastInputType || (lastInputType != EditorInfo.TYPE_TEXT_VARIATION_PASSWORD && lastInputType != EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD))) {
			new StringBuilder("switchInputMode:").append(attribute);
			if (attribute != null) {
				final int mask = attribute.inputType & EditorInfo.TYPE_MASK_CLASS;
				final int variation = attribute.inputType & EditorInfo.TYPE_MASK_VARIATION;
				String mode;
				switch (mask) {
				case EditorInfo.TYPE_NULL:
				case EditorInfo.TYPE_CLASS_TEXT:
					switch (variation) {
					case EditorInfo.TYPE_TEXT_VARIATION_URI:
						mode = "url";
						break;
					case EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS:
						mode = "email";
						break;
					case EditorInfo.TYPE_TEXT_VARIATION_PASSWORD:
						mode = "password";
						break;
					default:
						// leave the special text modes when the field is plain text again
						mode = preferredMode;
						if (preferredMode != null && (preferredMode.equals("password")
								|| preferredMode.equals("email") || preferredMode.equals("url"))) {
							mode = "abc";
						}
						break;
					}
					break;
				case EditorInfo.TYPE_CLASS_NUMBER:
				case EditorInfo.TYPE_CLASS_PHONE:
				case EditorInfo.TYPE_CLASS_DATETIME:
					// Number, phone and date-time fields all use the number mode.
					mode = "number";
					break;
				default:
					// Other input classes yield null, which switchInputMode ignores, so the
					// current mode stays.
					mode = null;
					break;
				}
				switchLayout(mode, null);
			}
		}

		// Updated even when mainView is null, so the next call compares against this editor.
		lastInputType = inputClass;

		if (features != null) {
			for (Object o : features) {
				InputMethodFeature feature = (InputMethodFeature) o;
				EngineUtils.logDebugTag("GBIme", getClass().getName() + "#onStartInputView feature = " + feature);
				feature.onStartInput(attribute, restarting);
			}
		}
	}

	@Override
	public void onStartInputView(EditorInfo attribute, boolean restarting) {
		if (toolbarView != null) {
			// The toolbar is rebound because switches may have replaced the active controller.
			toolbarView.setOnItemListener(feature);
		}

		if (features != null) {
			for (Object o : features) {
				InputMethodFeature feature = (InputMethodFeature) o;
				EngineUtils.logDebugTag("GBIme", getClass().getName() + "#onStartInputView feature = " + feature);
				feature.onStartInputView(attribute, restarting);
			}
		}

		reset();

		if (mainView != null) {
			mainView.showExtraPopupWindow();
			mainView.updateToolbarItemState();
		}
		super.onStartInputView(attribute, restarting);
	}

	@Override
	public void onUpdateSelection(int oldSelStart, int oldSelEnd,
			int newSelStart, int newSelEnd, int candidatesStart,
			int candidatesEnd) {
		super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd,
				candidatesStart, candidatesEnd);
		// EditorActions gets the new selection bounds after each cursor or selection change.
		EditorActions.setAnchor(newSelStart, newSelEnd);
	}

}
