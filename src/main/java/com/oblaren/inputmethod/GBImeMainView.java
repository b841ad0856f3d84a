/*
 * Acts as the root input-method view: a FrameLayout that frames a background panel and a column of
 * toolbar, candidate and associate strips above a keyboard container with left, right and bottom
 * margin strips. onFinishInflate finds the children, builds the composing popup and its
 * controller, and applies the theme. updateKeyboard reads the current mode and layout metrics from
 * the settings singleton, sizes the whole view and its children through the two getLayoutParams
 * helpers, and then redraws every themed background. Each background uses a theme nine-patch as it
 * is, or otherwise a clipped drawable sized to the computed area. Window visibility changes show
 * or dismiss the composing popup and send usage events.
 */
package com.oblaren.inputmethod;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.oblaren.gbime.engine.EngineUtils;
import com.oblaren.gfc.GBStatistics.StatisticsAgent;
import com.oblaren.gfc.GBStatistics.StatisticsAgentAdvanced;
import com.oblaren.gfc.GBStatistics.utils.StatisticsConfig;
import com.oblaren.inputmethod.candidate.CandidateContainerTouch;
import com.oblaren.inputmethod.candidate.ToolbarView;
import com.oblaren.inputmethod.composing.ComposingView;
import com.oblaren.inputmethod.inputmode.pinyin.InputModeEngine;
import com.oblaren.inputmethod.theme.ThemeDrawables;
import com.oblaren.inputmethod.theme.ThemeListener;
import com.oblaren.inputmethod.xueu.FinishInputViewListener;
import com.oblaren.inputmethod.xueu.SettingsStore;
import com.oblaren.inputmethod.xueu.XueuLayoutMetrics;
import com.oblaren.inputmethod.xueu.XueuSettings;
import com.oblaren.inputmethod.xueu.config.CoincideDefaultDataProperties;
import com.oblaren.inputmethod.xueu.config.ConfigLoader;
import com.oblaren.inputmethod.xueu.config.KeyboardProperties;
import com.umeng.analytics.MobclickAgent;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GBImeMainView extends FrameLayout implements ThemeListener,
		FinishInputViewListener {
	/**
	 * Created on the thread that builds the view; it posts the composing popup as a runnable, and
	 * dismissExtraPopupWindow removes any pending post.
	 */
	private Handler handler = new Handler();
	/**
	 * Margin strips around the keyboard; the single-hand control is placed into either the left or
	 * the right strip.
	 */
	private LinearLayout leftLayout;
	private LinearLayout rightLayout;
	private LinearLayout bottomLayout;
	/**
	 * Panel behind the keyboard area; it only gets the divider background while single mode is on.
	 */
	private LinearLayout keyboardBackgroundLayout;
	LinearLayout candidateLayout;
	private ToolbarView toolbar ;
	CandidateContainerTouch candidatesView;   	
	private CandidateContainerTouch associateView;
	private ComposingController composingController;
	private LinearLayout keyboardContainer;	
	
	/**
	 * Cached by updateKeyboard and updateTheme; updateKeyboardBackground reads them, so one of
	 * those must run before it.
	 */
	XueuSettings imeSettings;
	XueuLayoutMetrics keyboardLayoutInfo;
	
	/**
	 * Filled by updateKeyboard from the layout metrics for the current input mode.
	 */
	boolean singleMode;
	int leftPadding;
	int rightPadding;
	int bottomPadding;
	
	int screenWidth;
	int screenHeight;
	private int candidateHeight;
	
	
	/**
	 * Created lazily the first time updateSingleModeLayout sees a nonzero side margin.
	 */
	private SingleHandView singleModeView;
	
	/**
	 * Insets read from dimension resources in onFinishInflate; in single mode they enlarge the
	 * background panel past the inner area and then become its padding.
	 */
	private int singleModeLeft;
	private int singleModeTop;
	private int singleModeRight;
	private int singleModeBottom;
	
	private ComposingPopup composingPopup;

	/**
	 * The field initializer runs after the FrameLayout constructor has set mContext, so the theme
	 * instance receives this view's context.
	 */
	public ThemeDrawables mThemeResSwitch = ThemeDrawables.getInstance(mContext);
	
	/**
	 * Candidate bar height from resources, read in onFinishInflate before updateTheme, because the
	 * strip backgrounds pass it to computeKeyWidth.
	 */
	private int barHeight;
	
	public GBImeMainView(Context context) {
		this(context, null);
	}

	public GBImeMainView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Sets the divider drawable when b is true and clears the background otherwise; it does
	 * nothing before inflation.
	 */
	private void updateDividerBackground(boolean b) {
		if (keyboardBackgroundLayout == null)
			return;

		Drawable bg = null;
		if (b) {
			bg = mThemeResSwitch.getEnhancedDrawable(R.drawable.divider_h);
		}
		keyboardBackgroundLayout.setBackgroundDrawable(bg);
	}


	/**
	 * Records where the single-hand control is: 0 none, 1 right strip, 2 left strip, so the
	 * control is not re-added when the side has not changed.
	 */
	int singleModeState = 0;
	
	/**
	 * A nine-patch theme image stretches itself; any other image is rebuilt by getClipDrawable2 at
	 * the available width and the candidate bar height, with an offset derived by computeKeyWidth
	 * from the image's theme rectangle height and barHeight.
	 */
	private void updateToolbarBackground() {
		if (toolbar != null) {
			Drawable bg = mThemeResSwitch.getDrawableByName("gbime_toolbar_bg");
			if (!(bg instanceof NinePatchDrawable)) {
				XueuSettings settings = XueuSettings.getInstance(mContext);
				String inputmode = settings.getMode();
				XueuLayoutMetrics layoutInfo = settings.getLayoutMetrics();
				boolean single_mode = layoutInfo.loadHalfScreen();
				int w = layoutInfo.getAvailableWidth(inputmode, single_mode);
				int h = layoutInfo.getCandidateBarHeight(inputmode, single_mode);
				int offset = layoutInfo.computeKeyWidth(mThemeResSwitch.getRect("gbime_toolbar_bg").height(), barHeight);
				bg = mThemeResSwitch.getClipDrawable2("gbime_toolbar_bg", "mToolbarBackground", 0, 0, w, h + offset, 0, offset, w, h, 0, 0);
			}
			toolbar.setBackgroundDrawable(bg); 
		}
	}

	/**
	 * Same sizing as the toolbar strip, using the same image but cached under its own name, so
	 * both strips show the same look.
	 */
	private void updateCandidateBackground() {
		if (candidatesView != null){
			Drawable bg  = mThemeResSwitch.getDrawableByName("gbime_toolbar_bg");
			if(!(bg instanceof NinePatchDrawable)) {
				XueuSettings settings = XueuSettings.getInstance(this.mContext);
				String str = settings.getMode();
				XueuLayoutMetrics layoutInfo = settings.getLayoutMetrics();
				boolean cs_flag = layoutInfo.loadHalfScreen();
				int j = layoutInfo.getAvailableWidth(str, cs_flag);
				int k = layoutInfo.getCandidateBarHeight(str, cs_flag);
				int offset = layoutInfo.computeKeyWidth(mThemeResSwitch.getRect("gbime_toolbar_bg").height(), barHeight);
				bg = mThemeResSwitch.getClipDrawable2("gbime_toolbar_bg", "mCandidateViewBG", 0, 0, j, k + offset, 0, offset, j, k, 0, 0);
				}
			candidatesView.setBackgroundDrawable(bg);
		}
	}
	
	/**
	 * Same sizing as the candidate strip, but it uses the associate image instead of the toolbar
	 * image.
	 */
	private void updateAssociateBackground() {
		if (associateView != null){
			Drawable bg  = mThemeResSwitch.getDrawableByName("gbime_associate_bg");
			if(!(bg instanceof NinePatchDrawable)) {
				XueuSettings settings = XueuSettings.getInstance(this.mContext);
				String str = settings.getMode();
				XueuLayoutMetrics layoutInfo = settings.getLayoutMetrics();
				boolean cs_flag = layoutInfo.loadHalfScreen();
				int j = layoutInfo.getAvailableWidth(str, cs_flag);
				int k = layoutInfo.getCandidateBarHeight(str, cs_flag);
				int offset = layoutInfo.computeKeyWidth(mThemeResSwitch.getRect("gbime_associate_bg").height(), barHeight);
				bg = mThemeResSwitch.getClipDrawable2("gbime_associate_bg", "associate_BG", 0, 0, j, k + offset, 0, offset, j, k, 0, 0);
				}
			associateView.setBackgroundDrawable(bg);
		}
	}

	/**
	 * Gives the candidate container two backgrounds: the keyboard image clipped to the full
	 * keyboard height goes to updateCavBG, and the toolbar image sized like the toolbar strip goes
	 * to updateCoincidingViewBG.
	 */
	private void updateCandidateBackgrounds() {
		if(candidatesView != null){
			Drawable bg = mThemeResSwitch.getDrawableByName("gbime_keyboard_bg");
			if(!(bg instanceof NinePatchDrawable)) {
				XueuSettings settings = XueuSettings.getInstance(this.mContext);
				String cs_str = settings.getMode();
				XueuLayoutMetrics layoutInfo = settings.getLayoutMetrics();
				boolean cs_flag = layoutInfo.loadHalfScreen();
				int width = layoutInfo.getAvailableWidth(cs_str, cs_flag);
				int height = layoutInfo.getKeyboardHeight(cs_str, cs_flag);
				bg = mThemeResSwitch.getClipDrawable2("gbime_keyboard_bg", "mVCandidateBackground", 0, 0, width, height, 0, 0, width, height, 0, 0);
				}
			candidatesView.updateCavBG(bg);
			Drawable bg1 = mThemeResSwitch.getDrawableByName("gbime_toolbar_bg");
			if (!(bg1 instanceof NinePatchDrawable)) {
				XueuSettings settings = XueuSettings.getInstance(mContext);
				String inputmode = settings.getMode();
				XueuLayoutMetrics layoutInfo = settings.getLayoutMetrics();
				boolean single_mode = layoutInfo.loadHalfScreen();
				int w = layoutInfo.getAvailableWidth(inputmode, single_mode);
				int h = layoutInfo.getCandidateBarHeight(inputmode, single_mode);
				int offset = layoutInfo.computeKeyWidth(mThemeResSwitch.getRect("gbime_toolbar_bg").height(), barHeight);
				bg1 = mThemeResSwitch.getClipDrawable2("gbime_toolbar_bg", "mHCandidateBackground", 0, 0, w, h + offset, 0, offset, w, h, 0, 0);
			}
			candidatesView.updateCoincidingViewBG(bg1);
		}
	}
	
	/**
	 * Sends usage events each time the window becomes visible: open, changed height, single-hand
	 * use, the active theme's identity, and changes to the quick symbol lists.
	 */
	private void reportInputStats() {
		Context context = mContext;

		if (context != null && "GBIme" != null) {
			// Marks an analytics session resume; the GONE branch of onWindowVisibilityChanged
			// sends the matching pause.
			MobclickAgent.onResume(mContext);
			StringBuilder builder = new StringBuilder();
			builder.append("#");
			builder.append("onEventStart()");
			builder.append(",");
			builder.append("displayName").append("=").append( "GBIme");
		}
		
		XueuSettings curSetting = XueuSettings.getInstance(mContext);
		EngineUtils.sendEventSimple(mContext, "Open");
		// Height_C is sent only when the stored margins do not match the metrics' defaults.
		if(!curSetting.getLayoutMetrics().isMarginsMatched()){
			EngineUtils.sendEventSimple(mContext, "Height_C");
		}
		
		// Single-hand events go out only in half-screen portrait layouts outside handwriting
		// modes, with SHand_D when isLayoutValid holds and SHand_C otherwise.
		if (curSetting.getLayoutMetrics().loadHalfScreen() && Configuration.ORIENTATION_PORTRAIT == mContext.getResources()
				.getConfiguration().orientation && !curSetting.getMode().contains("handwrite")) {
			if(curSetting.getLayoutMetrics().isLayoutValid()){
				EngineUtils.sendEventSimple(mContext, "SHand_D");
			}else{
				EngineUtils.sendEventSimple(mContext, "SHand_C");
			}
		}
		SharedPreferences settings = mContext.getApplicationContext().getSharedPreferences("WGThemePreferences", 0);
		int type = settings.getInt("cur_theme_loader", 0);
		String mIsThemeChanged;	
		// Loader type 1 is a file theme, whose name is the stored path with the theme directory
		// prefix and the /res.zip suffix removed, so a path ending in ocean/res.zip yields ocean;
		// type 2 uses the package name; every other value reports default.
		switch (type) {
		case 1:
			String filepath = settings.getString("theme_dir_path", "default");
			String dir = "/data/data/com.oblaren.inputmethod/files/ext/theme/";
			String filename = "/res.zip";
			mIsThemeChanged = filepath.replace(dir, "").replace(filename, "");
			break;
		case 2:
			mIsThemeChanged = settings.getString("theme_pkg_name", "default");
			break;
		case 0:
			mIsThemeChanged = "default";
			break;
		default:
			mIsThemeChanged = "default";
			break;
			
		}
		EngineUtils.sendEventSimple(mContext, "Theme_"+mIsThemeChanged);
		
		ConfigLoader g = ConfigLoader.getInstance(mContext);
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(mContext);
		boolean isChanged = false;
		// Compares each keyboard that has coincide default data with the user's saved symbol list
		// under CustomSymbol plus a mode suffix; unrecognised keys map to an empty suffix.
		for (KeyboardProperties kb : (List<KeyboardProperties>) g.getKeyboards()) {
			CoincideDefaultDataProperties data = kb.getCoincideDefaultData();
			if (data == null) {
				continue;
			}
			String key = kb.key;
			String prefKey = "pinyin_NUMBERIC".equals(key) ? "ime_pinyin_9"
					: (key.contains("bihua_NUMBERIC") ? "ime_stroke_9" : 
						("bpmf_NUMBERIC".equals(key) ? "ime_bpmf_9" : 
							("number".equals(key) ? "ime_number_9" : "")));
			
			String pref = p.getString("CustomSymbol"  + prefKey, null);
			// No saved list means the user never customised this keyboard, so it is skipped.
			if (pref == null) {
				continue;
			}
			// Default text separates entries with spaces, while the saved list uses newlines, so
			// the defaults are converted before the comparison.
			String cur = data.getText().replace(" ", "\n");
			if (cur.equals(pref)) {
				continue;
			}
			// QChars_C is sent at most once per call, however many keyboards differ.
			if(!isChanged){
				EngineUtils.sendEventSimple(mContext, "QChars_C");
				isChanged = true;
			}
			
			// QChars_A fires only when the saved list adds an entry that the defaults lack:
			// defaults "a b" give a set of size 2, and saved "a\nc" raises it to 3. Saved "a"
			// alone leaves it at 2. The first such keyboard ends the loop.
			String[] c = cur.split("\n");
			String[] pre = pref.split("\n");
			Set<String> set = new HashSet<String>();
			for (String word_pinyin : c) set.add(word_pinyin);
			int a = set.size();
			for (String word_pinyin : pre) set.add(word_pinyin);
			int b = set.size();
			if (a != b) {
				EngineUtils.sendEventSimple(mContext, "QChars_A");
				break;
			}    
		}	
	}
	
	/**
	 * Clears the old background before setting the new one; a non-nine-patch image is clipped to
	 * the full width and the mode's height taken from the cached imeSettings and
	 * keyboardLayoutInfo.
	 */
	protected final void updateKeyboardBackground() {
		this.setBackgroundDrawable(null);
		
		Drawable keyboardBG = mThemeResSwitch.getDrawableByName("gbime_keyboard_bg");
		if(!(keyboardBG instanceof NinePatchDrawable)) {
			String inputMode = imeSettings.getMode();
			int screenHeight = keyboardLayoutInfo.getHeightFor(inputMode, singleMode);
			int screenWidth = keyboardLayoutInfo.getFullWidth();
			
			keyboardBG = mThemeResSwitch.getClipDrawable2("gbime_keyboard_bg", "mDrawKeyboardBG", 0, 0, screenWidth, screenHeight, 0, 0, screenWidth, screenHeight, 0, 0);
		}
		this.setBackgroundDrawable(keyboardBG);
	}

	/**
	 * Holds one keyboard at a time: any earlier keyboard is removed before the new view is added.
	 */
	public void addKeyboardView(View view){
		removeKeyboardView();
		keyboardContainer.addView(view);
	}

	public void clearCache() {
		if(mThemeResSwitch != null) {
			mThemeResSwitch.clearCache();
		}
	}

	/**
	 * Removes a still-pending post as well, so a popup queued by showExtraPopupWindow cannot
	 * appear after the dismissal.
	 */
	public void dismissExtraPopupWindow() {
		if (composingPopup != null) {
			handler.removeCallbacks(composingPopup);
			if (composingPopup.isShowing()) composingPopup.dismissPopup();
		}
	}

	public CandidateContainerTouch getAssociateView() {
		return associateView;
	}

	public CandidateContainerTouch getCandidatesView() {
		return candidatesView;
	}

	public ComposingController getComposingControler() {
		return composingController;
	}


	public ComposingView getComposingView() {
		// Null until onFinishInflate has built the popup.
		return composingPopup != null ? composingPopup.composingView : null;
	}

	/**
	 * Reuses the view's own params when there are any, so the view must sit in a FrameLayout for
	 * the cast, and overwrites size, all four margins and gravity; a null view or null params gets
	 * a fresh object.
	 */
	public FrameLayout.LayoutParams getLayoutParams(View view,int gravity,int width,int height,int leftMargin,int topMargin,int rightMargin, int bottomMargin) {
		FrameLayout.LayoutParams lp = null;
		if(view != null){
			lp = (FrameLayout.LayoutParams)view.getLayoutParams();
		}
		if (lp == null){
			lp = new FrameLayout.LayoutParams(width,height);
		}
		if (lp != null) {
			lp.width = width;
			lp.height = height;

			lp.leftMargin = leftMargin;
			lp.rightMargin = rightMargin;
			lp.topMargin = topMargin;
			lp.bottomMargin = bottomMargin;
			
			lp.gravity = gravity;
		}
		return lp;
	}

	/**
	 * LinearLayout variant: existing params keep their margins and gravity and only get the new
	 * size, while a null view always yields a fresh object.
	 */
	public LinearLayout.LayoutParams getLayoutParams(View view,int width,int height) {
		LinearLayout.LayoutParams lp = null;
		if(view != null) lp = (LinearLayout.LayoutParams) view.getLayoutParams();
		if (lp == null) lp = new LinearLayout.LayoutParams(width,height);
		else {
			lp.width = width;
			lp.height = height;
		}
		return lp;
	}
	
	public ToolbarView getToolbarView() {
		return toolbar;
	}

	@Override
	protected void onFinishInflate() {
		// Order matters here: children are looked up before the popup, which needs the toolbar,
		// and barHeight is read before updateTheme clips the strip backgrounds.
		super.onFinishInflate();

		leftLayout = (LinearLayout) findViewById(R.id.leftLayout);
		rightLayout = (LinearLayout) findViewById(R.id.rightLayout);
		bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
		keyboardBackgroundLayout = (LinearLayout) findViewById(R.id.keyboardBackgroundLayout);
		
		candidateLayout = (LinearLayout) findViewById(R.id.candidateLayout);
		candidateLayout.findViewById(R.id.candidateBG);

		toolbar = (ToolbarView) candidateLayout.findViewById(R.id.toolbar);

		candidatesView =  (CandidateContainerTouch) candidateLayout.findViewById(R.id.candidateView);
		associateView = (CandidateContainerTouch) candidateLayout.findViewById(R.id.associateView);
		// mark this container as the associate view
		associateView.setType(1);
		
		keyboardContainer = (LinearLayout) candidateLayout.findViewById(R.id.keyboardContainer);

		singleModeLeft = (int) getResources().getDimension(R.dimen.single_mode_left);
		singleModeTop = (int) getResources().getDimension(R.dimen.single_mode_top);
		singleModeRight = (int) getResources().getDimension(R.dimen.single_mode_right);
		singleModeBottom = (int) getResources().getDimension(R.dimen.single_mode_bottom);

		composingPopup = new ComposingPopup(this, mContext);
		composingPopup.setToolbar(toolbar);
		composingController = new ComposingController(this, composingPopup);
		
		barHeight = (int) mContext.getResources().getDimension(R.dimen.candidate_bar_height);
		
		// The associate strip starts hidden until something calls showAssociateView(true).
		showAssociateView(false);
		updateTheme();
    }

	@Override
	public void onFinishInputView() {
		if(toolbar != null) {
			toolbar.onFinishInputView();
		}
		if(singleModeView != null) {
			singleModeView.dismissPopup();
		}
		dismissExtraPopupWindow();
	}

	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && singleModeView != null && singleModeView.popup != null &&  singleModeView.popup.isShowing()) {
			singleModeView.popup.dismissPopupWindow();
			handled = true;
		}else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,int bottom) {
		super.onLayout(changed, left, top, right, bottom);

    	// Popup icon state is refreshed only on layout passes in which this view's bounds stayed
    	// the same.
    	if (!changed && composingPopup != null) {
    		composingPopup.updateIconState();
    	}
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// VISIBLE posts the popup, starts the main timer, runs the user dictionary flush once
		// until the userDictUploaded flag is cleared, and reports stats; GONE dismisses the popup
		// and ends the timer after a possible upload.
		switch (visibility) {
		case VISIBLE:
			showExtraPopupWindow();	
			
			Context ctx = this.mContext;
			StatisticsConfig.setDebug(true);
			StatisticsConfig.setMaxLogCount(1000);
			StatisticsAgent.onEvent(ctx, "Main");
			StatisticsAgent.onEventStart(ctx, "MainTimer");
			if (!SettingsStore.getBoolean(this.mContext,"userDictUploaded",false)) {
				InputModeEngine.getInstance(this.mContext).flushResults();
				SettingsStore.putBoolean(this.mContext, "userDictUploaded", true);
			}
			reportInputStats();
			break;
		case GONE:
			if (mContext != null && "GBIme" != null) {
				MobclickAgent.onPause(mContext);
				StringBuilder builder = new StringBuilder();
				builder.append("#");
				builder.append("onEventEnd()");
				builder.append(",");
				builder.append("displayName").append("=").append( "GBIme");
			}
			dismissExtraPopupWindow();
			
			Context ctx2 = mContext;
			StatisticsAgentAdvanced.uploadIfNecessary(ctx2);
			StatisticsAgent.onEventEnd(ctx2, "MainTimer");
			break;
		default:
				break;
		}
	}
	
	public void removeKeyboardView(){
		keyboardContainer.removeAllViews();
	}

	public void showAssociateView(boolean show){
		// The associate strip is toggled between VISIBLE and GONE, so hiding it frees its space in
		// the column.
		associateView.setVisibility(show ? VISIBLE : GONE);
	}

	/**
	 * The candidate strip and the toolbar share one slot, and showing one hides the other.
	 */
	public void showCandidatesView(){
		candidatesView.setVisibility(VISIBLE);
		toolbar.setVisibility(GONE);
	}

	public void showExtraPopupWindow() {
		if(composingPopup == null) return;

		handler.post(composingPopup);
	}

	public void showToolbarView(){
		if(candidatesView != null) candidatesView.setVisibility(GONE);
		if (toolbar != null) toolbar.setVisibility(VISIBLE);
	}

	/**
	 * As called from updateKeyboard, the second argument is the inner height and the third the bar
	 * height, so all three strips get the bar height and the container gets the rest: 850 and 100
	 * give strips of 100 and a container of 700.
	 */
	public void updateInputViewLocation(int widthSize,
			int candidateViewHeight,
			int keyboardViewHeight) {
		// The three strips receive the same LayoutParams instance, so later changes to it affect
		// all of them.
		LinearLayout.LayoutParams lp = getLayoutParams(null, widthSize, keyboardViewHeight);
		toolbar.setLayoutParams(lp);
		candidatesView.setLayoutParams(lp);
		associateView.setLayoutParams(lp);
		
		lp = getLayoutParams(keyboardContainer, widthSize, candidateViewHeight-keyboardViewHeight);
		keyboardContainer.setLayoutParams(lp);
		}
	
	public void updateKeyboard() {
		// Rereads settings on each call, so a mode or half-screen change is picked up before any
		// sizing happens.
		imeSettings = XueuSettings.getInstance(mContext);
		keyboardLayoutInfo = imeSettings.getLayoutMetrics();
		
		String inputMode = imeSettings.getMode();
  		singleMode = keyboardLayoutInfo.loadHalfScreen();
  		
  		leftPadding = keyboardLayoutInfo.getLeftMarginFor(inputMode, singleMode);
  		rightPadding = keyboardLayoutInfo.getRightMarginFor(inputMode, singleMode);
  		bottomPadding = keyboardLayoutInfo.getBottomMarginFor(inputMode, singleMode);
  		
  		screenWidth = keyboardLayoutInfo.getFullWidth();
  		screenHeight = keyboardLayoutInfo.getHeightFor(inputMode, singleMode);
  		candidateHeight = keyboardLayoutInfo.getCandidateBarHeight(inputMode, singleMode);
  		
  		updateMainViewLocation(screenWidth, screenHeight, leftPadding, rightPadding, bottomPadding);  		
  		// Inner width excludes both side margins; inner height excludes the bottom margin.
  		updateInputViewLocation(screenWidth - leftPadding - rightPadding,screenHeight-bottomPadding, candidateHeight);
      	
  		// Children update after this view's geometry is set, and the backgrounds follow so that
  		// the clipping uses the new sizes.
  		toolbar.updateKeyboard();
  		candidatesView.updateKeyboard();
		associateView.updateKeyboard();  		
  		
  		updateToolbarBackground();
		updateCandidateBackground();
		updateAssociateBackground();
		updateCandidateBackgrounds();
		updateToolbarPopupwindowBG();
		updateKeyboardBackground();
        // A popup that is already showing is posted again so it follows the new layout.
        if (composingPopup != null && composingPopup.isShowing()) {
        	showExtraPopupWindow();
        }

  		
	}
	
	public void updateKeyboard(int inputWidth, int inputHeight) {
	
	}

	
	/**
	 * With a 1080×900 screen, a left margin of 200, a right margin of 0 and a bottom margin of 50,
	 * the inner area is 880×850: the left strip is 200×850 at x 0, the right strip is 0 wide at x
	 * 1080, and the bottom strip is 1080×50 at y 850.
	 */
	public void updateMainViewLocation(int screenWidth, int screenHeight,int leftPaddingWidth, int rightPaddingWidth, int bottomPaddingHeight) {
		int internalWidth = screenWidth - leftPaddingWidth - rightPaddingWidth;
		int internalHeight = screenHeight - bottomPaddingHeight;
		
		setLayoutParams(getLayoutParams(this,Gravity.TOP | Gravity.LEFT,screenWidth, screenHeight, 0, 0, 0, 0));
		
		FrameLayout.LayoutParams lp1 = getLayoutParams(leftLayout,Gravity.TOP | Gravity.LEFT,leftPaddingWidth, internalHeight, 0,0, screenWidth-leftPaddingWidth, bottomPaddingHeight);
		leftLayout.setLayoutParams(lp1);
		
		FrameLayout.LayoutParams lp2 = getLayoutParams(rightLayout,Gravity.TOP | Gravity.LEFT,rightPaddingWidth, internalHeight, screenWidth - rightPaddingWidth,0, 0, bottomPaddingHeight);
		rightLayout.setLayoutParams(lp2);
		
		FrameLayout.LayoutParams lp3 = getLayoutParams(bottomLayout,Gravity.TOP | Gravity.LEFT,screenWidth, bottomPaddingHeight, 0, internalHeight, 0, 0);
		bottomLayout.setLayoutParams(lp3);
		
		int paddingX = 0;
		int paddingY = 0;
		int paddingWidth = 0;
		int paddingHeight = 0;
		
		// Single mode places the single-hand control and applies the inset dimensions; otherwise
		// all four insets stay 0 and the panel covers exactly the inner area.
		if (singleMode) {
			updateSingleModeLayout(leftPaddingWidth, rightPaddingWidth, bottomPaddingHeight);	
			paddingX = singleModeLeft;
			paddingY = singleModeTop;
			paddingWidth = singleModeRight;
			paddingHeight = singleModeBottom;
		}
		
		updateDividerBackground(singleMode);
		
		// The panel grows by the insets and shifts up and left by them; with insets of 10 each in
		// the example it is 900×870 at left 190 and top -10, and then the padding keeps its
		// content inside the inner area.
		FrameLayout.LayoutParams lp4 = getLayoutParams(keyboardBackgroundLayout, Gravity.TOP | Gravity.LEFT, 
				internalWidth + paddingX + paddingWidth, 
				internalHeight + paddingY + paddingHeight, 
				leftPaddingWidth - paddingX, 
				-paddingY, 
				rightPaddingWidth - paddingWidth, 
				bottomPaddingHeight - paddingHeight);
		
		keyboardBackgroundLayout.setLayoutParams(lp4);
		keyboardBackgroundLayout.setPadding(paddingX, paddingY, paddingWidth, paddingHeight);
	
	}
	
	/**
	 * A larger left margin puts the control in the left strip (state 2), a larger right margin
	 * puts it in the right strip (state 1), and equal nonzero margins change nothing. Both margins
	 * zero only resets the state and leaves any placed view where it is.
	 */
	public void updateSingleModeLayout(int left,int right,int bottom) {
		if (right == 0 && left == 0) {
			singleModeState = 0;//init
		}else {
			if (singleModeView == null) {
		    	singleModeView = new SingleHandView(this, mContext);
		    }
			// left mode
			if (left > right && singleModeState != 2) {
				// Both strips are emptied before adding, so the single control never has two
				// parents when it switches sides.
				rightLayout.removeAllViews();
				leftLayout.removeAllViews();
				
				LinearLayout.LayoutParams lp = getLayoutParams(null, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				lp.gravity = Gravity.CENTER;
				leftLayout.addView(singleModeView, lp);
				singleModeState = 2;		
			}else if(left < right && singleModeState != 1){
				//rightLayout - single hand mode
				leftLayout.removeAllViews();
				rightLayout.removeAllViews();
				
				LinearLayout.LayoutParams lp = getLayoutParams(null, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				lp.gravity = Gravity.CENTER;
				lp.rightMargin = 0;
				rightLayout.addView(singleModeView, lp);	
				singleModeState = 1;
			}
		}
	}

	@Override
	public void updateTheme() {
		if(mThemeResSwitch != null) mThemeResSwitch.clearCache();
		
		if (composingPopup != null) {
			composingPopup.refreshIcons();
		}
		
		imeSettings = XueuSettings.getInstance(mContext);
		keyboardLayoutInfo = imeSettings.getLayoutMetrics();
		singleMode = keyboardLayoutInfo.loadHalfScreen();
		
		updateToolbarBackground();
		updateDividerBackground(singleMode);
				
		if (singleModeView != null) {
			singleModeView.updateTheme();
		}
		
		if (associateView != null) {
			updateAssociateBackground();
			associateView.updateTheme();
			associateView.setCandidateTextColor(mThemeResSwitch.getColor(R.color.associate_word_color),mThemeResSwitch.getColor(R.color.associate_focused_word_color));
		}
		
		if (candidatesView != null) {
			updateCandidateBackground();
			candidatesView.updateTheme();
			// Text colours are applied after updateTheme on the container, reading the candidate
			// colour pair from the current theme.
			candidatesView.setCandidateTextColor(mThemeResSwitch.getColor(R.color.candidate_word_color),mThemeResSwitch.getColor(R.color.candidate_focused_word_color));
		}
		
		if (toolbar != null) {
			toolbar.updateTheme();
		}
		
		updateCandidateBackgrounds();
		updateToolbarPopupwindowBG();
		updateKeyboardBackground();
	}

	public void updateToolbarItemState() {
		if(toolbar != null) {
			toolbar.updateItemState();
			}
	}

	/**
	 * The popup background covers the keyboard area below the bar: keyboard height minus candidate
	 * bar height, at the available width, clipped unless the theme provides a nine-patch.
	 */
	public void updateToolbarPopupwindowBG() {
		if (toolbar != null) {
			XueuSettings settings = XueuSettings.getInstance(mContext);
			String inputMode = settings.getMode();
			XueuLayoutMetrics layoutInfo = settings.getLayoutMetrics();
			boolean single_mode = layoutInfo.loadHalfScreen();
			int w = layoutInfo.getAvailableWidth(inputMode, single_mode);
			int h = layoutInfo.getKeyboardHeight(inputMode, single_mode) -
					layoutInfo.getCandidateBarHeight(inputMode, single_mode);
			Drawable bg = mThemeResSwitch.getDrawableByName("gbime_toolbar_popup_window_bg");
			if (!(bg instanceof NinePatchDrawable)) {
				bg = mThemeResSwitch.getClipDrawable2("gbime_toolbar_popup_window_bg",
						"mPopupWindowBG", 0, 0, w, h, 0, 0, w, h, 0, 0);
			} 
			toolbar.updatePopupWindowBG(bg);
		}
		}
}
