/*
 * Runs a handwriting input mode. It builds the keyboard frame and shows the writing surface either
 * as a finger-paint popup that covers the whole display or as a half-screen popup bounded by saved
 * margins. Recognition goes through an EngineFacade for recognizer state and a
 * CandidateDecoderService for the session. Candidates reach the editor through the
 * InputConnection. After commits such as onText, onSelect, space and enter, refreshCandidates
 * flushes and resets the shared candidate state. The composing and candidateCommitted flags are
 * shared by every commit path and decide which statistics events fire. onAttach has to run first,
 * because later callbacks use recognizer, xueuSettings and the mode names without null checks.
 */
package com.oblaren.inputmethod.inputmode.handwrite;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.PopupWindow;

import com.oblaren.gbime.engine.Candidate;
import com.oblaren.gbime.engine.CandidateSource;
import com.oblaren.gbime.engine.EngineHolder;
import com.oblaren.gbime.engine.EngineUtils;
import com.oblaren.gbime.engine.EngineUtils2;
import com.oblaren.gbime.engine.InputSession;
import com.oblaren.gbime.engine.TextTransformer;
import com.oblaren.gfc.GBStatistics.StatisticsAgent;
import com.oblaren.inputmethod.R;
import com.oblaren.inputmethod.Tagged;
import com.oblaren.inputmethod.ComposingController;
import com.oblaren.inputmethod.candidate.CandidateContainerTouch;
import com.oblaren.inputmethod.candidate.CandidateSelectListener;
import com.oblaren.inputmethod.candidate.FilteredCandidateSource;
import com.oblaren.inputmethod.candidate.ToolbarView;
import com.oblaren.inputmethod.coinciding.CoincidingProvider;
import com.oblaren.inputmethod.inputmode.HandwriteController;
import com.oblaren.inputmethod.inputmode.symbol.SymbolCandidateList;
import com.oblaren.inputmethod.keyboard.GBKeyboardView;
import com.oblaren.inputmethod.keyboard.Key;
import com.oblaren.inputmethod.keyboard.KeyboardGestureListener;
import com.oblaren.inputmethod.keyboard.KeyboardManager;
import com.oblaren.inputmethod.keyboard.ThemedKeyboard;
import com.oblaren.inputmethod.inputmode.handwrite.engine.CandidateDecoderService;
import com.oblaren.inputmethod.inputmode.handwrite.engine.EngineFacade;
import com.oblaren.inputmethod.inputmode.handwrite.settings.HandWritePrefs;
import com.oblaren.inputmethod.support.FeedbackController;
import com.oblaren.inputmethod.support.KeyActionHandler;
import com.oblaren.inputmethod.theme.ThemeDrawables;
import com.oblaren.inputmethod.xueu.SettingsStore;
import com.oblaren.inputmethod.xueu.XueuBaseController;
import com.oblaren.inputmethod.xueu.XueuInputMethodService;
import com.oblaren.inputmethod.xueu.XueuLayoutMetrics;
import com.oblaren.inputmethod.xueu.XueuSettings;
import com.oblaren.inputmethod.xueu.config.ConfigItem;

/**
 * Registers itself for several roles: preference listener through createPreferenceListener,
 * keyboard action listener in createTopView, and candidate select and more-listener for the
 * filtered candidate list in onCandidateContainerChanged.
 */
public final class HandwriteInputMethod extends XueuBaseController implements
      SharedPreferences.OnSharedPreferenceChangeListener,
      TextTransformer,
      CandidateSelectListener,
      KeyboardGestureListener {
   private static final String TAG = "HandwriteXueuInputMethod";

   /**
    * Mode name passed to commitPair, together with "symbol_zh", when the symbol switch key is
    * handled.
    */
   private static final String MODE_SYMBOL = "symbol";

   /**
    * Loaded from resources in onAttach. switchMode compares it case-insensitively, and a match
    * selects recognition type 2817.
    */
   private String firstModeName;

   /**
    * Loaded in onAttach. A case-insensitive match in switchMode selects recognition type 2818.
    */
   private String secondModeName;

   /**
    * Set by onCandidateContainerChanged. refreshCandidates does nothing while it is null, and
    * onFinishInputOptions hands its current value to the HandwriteController it creates.
    */
   CandidateContainerTouch candidateContainer2 = null;

   /**
    * Set by setCandidateContainer. The space and enter branches of onSwipeUp call it without a
    * null check.
    */
   CandidateContainerTouch coincidingContainer = null;

   /**
    * Layout metrics taken from xueuManager in onAttach. They supply the half-screen flag and the
    * four handwriting margins.
    */
   private XueuLayoutMetrics xueuSettings;

   private XueuSettings xueuManager;

   private FilteredCandidateSource candidateProvider;

   CoincidingProvider coincidingProvider;

   /**
    * Obtained in onAttach. onConfigurationChanged, onText, onSelect, refreshCandidates and
    * setCandidateContainer dereference it directly.
    */
   EngineFacade recognizer = null;

   /**
    * Assigned by initRecognizer. loadHandwriteSetting skips it while it is still null.
    */
   CandidateDecoderService recognizerController = null;

   /**
    * Candidate listener for the coinciding container. The main candidate container uses this
    * object itself instead.
    */
   private CandidateChooser candInfoActionListener = new CandidateChooser(
         this);

   /**
    * Every commit path in this class clears it. finishComposition and commitSequence record input
    * statistics only while it is still true.
    */
   boolean composing = false;

   /**
    * Set by setInputGeometry when it finishes composing text. commitSequence uses it to choose
    * between two logging variants and clears it after each attempt that has both text and a
    * connection.
    */
   boolean candidateCommitted = false;

   private HandWritePrefs handwriteSettings = null;

   private HandwriteController keyHandler = null;

   private TouchListener actionListener = null;

   private String recognizerLanguage = "";

   private String recognitionScript = "";

   /**
    * The initial value matches the one switchMode picks for the second mode name. When the value
    * is 2817, isSupported hides the recognition-range setting.
    */
   private int recognitionType = 2818;

   private TouchDispatcher handwriteEventListener = new TouchDispatcher(
         this);

   private HandwriteTouchHandler halfscreenTouchListener = new HandwriteTouchHandler(
         this);

   /**
    * onFinishInputOptions posts message 3 or 2 to it after 100 ms, depending on isFullscreen.
    */
   private Handler delayHandler = new RetryHandler(this);

   // Top margin seen on the previous keyboard update
   private int previousTopMargin = 0;

   /**
    * The service passed to the constructor, used for resources, preferences and statistics.
    */
   Context context;

   private EngineHolder imeEngine;

   private KeyActionHandler keyboardHelper;

   private ThemeDrawables theme;

   private SymbolCandidateList symbolProcessor;

   HandwritePopup halfscreenHelper;

   HalfscreenHwView halfscreenView;

   PopupWindow halfscreenPopup;

   FullscreenHwFingerPaintView fullscreenView;

   private PopupWindow fingerPaintPopup;

   private ViewGroup rootView;

   GBKeyboardView keyboardView;

   private ThemedKeyboard keyboard;

   /**
    * Filled by computePopupSize from the decor view's visible display frame. Its top edge is saved
    * as a margin in landscape.
    */
   private Rect visibleFrame;

   private int leftMargin;

   private int topMargin;

   private int rightMargin;

   private int bottomMargin;

   /**
    * Display width minus the left and right margins, computed by computePopupSize and used when
    * the half-screen popup is shown.
    */
   private int popupWidth;

   private int popupHeight;

   /**
    * Kept between onCreateKeyboard calls so that a later call can undo the same shift by applying
    * its negation.
    */
   private int scrollDelta;

   private int orientation;

   private boolean vibrateEnabled;

   private boolean soundEnabled;

   private FeedbackController feedbackHelper;

   /**
    * Mirrors the saved half-screen flag. When it is true the half-screen popup is used; when it is
    * false the full-display finger-paint popup is used.
    */
   boolean isFullscreen;

   /**
    * Session fetched from CandidateDecoderService in initRecognizer. It is wrapped by
    * FilteredCandidateSource and receives the chosen candidate on space and enter.
    */
   InputSession engine;

   /**
    * Keeps the service as the context and takes the shared EngineHolder. Everything else is set up
    * in onAttach and the view callbacks.
    */
   public HandwriteInputMethod(XueuInputMethodService service) {
      super(service);
      this.context = service;
      this.imeEngine = EngineHolder.getInstance(context);
      this.keyboardHelper = new KeyActionHandler();
   }

   /**
    * Key code 4150 is the same code onSwipeUp treats as the full/half-screen switch. Its icon
    * follows isFullscreen, and nothing happens before a keyboard is loaded or if the layout has no
    * such key.
    */
   private void updateSwitchIcon() {
      if (keyboard != null) {
         final Key key = keyboard.getKeyByCode(4150);
         if (key != null) {
            if (isFullscreen) {
               key.icon = theme.getEnhancedDrawable(R.drawable.btn_full_screen_off_xml);
            } else {
               key.icon = theme.getEnhancedDrawable(R.drawable.btn_full_screen_on_xml);
            }
         }
      }
   }

   @Override
   public String transform(String input) {
      if (recognizer != null && recognizer.isEnabled()) {
         return imeEngine.lookup(input);
      }
      return input;
   }

   @Override
   public void onAttach() {
      super.onAttach();
      theme = ThemeDrawables.getInstance(context);
      Resources res = context.getResources();
      firstModeName = res.getString(R.string.gb_core_pref_first_mode);
      secondModeName = res.getString(R.string.gb_core_pref_second_mode);
      xueuManager = XueuSettings.getInstance(context);
      xueuSettings = xueuManager.getLayoutMetrics();
      handwriteSettings = HandWritePrefs.getInstance(context);
      feedbackHelper = new FeedbackController(context);

      recognizer = EngineFacade.getInstance(context);
      recognizer.init(recognitionScript, recognitionType);
      initRecognizer(recognizerLanguage);
   }

   @Override
   public void onSwipeRight(int controlKey) {
      vibrateEnabled = handwriteSettings.isWidthAdjustable();
      soundEnabled = handwriteSettings.isSpeedAdjustable();
      if (feedbackHelper != null) {
         if (soundEnabled) {
            feedbackHelper.scheduleVibrate();
         }
         if (vibrateEnabled) {
            feedbackHelper.scheduleSettingsRefresh(50, controlKey);
         }
      }
   }

   @Override
   public void setInputGeometry(int width, int height, int selStart, int selEnd,
         int candsStart, int candsEnd) {
      super.setInputGeometry(width, height, selStart, selEnd, candsStart, candsEnd);
      // This only acts while composing and when all three comparisons differ. It finishes the
      // composing text and marks the commit as candidate-driven, so the next commitSequence logs
      // the hardware-keyboard variant, and then clears handwriting and candidates.
      if (composing && (selStart != width) && (selEnd != height) && (selEnd != candsEnd)) {
         getInputConnection().finishComposingText();
         candidateCommitted = true;
         composing = false;
         clearHandwriting();
         refreshCandidates();
      }
   }

   @Override
   public void onConfigurationChanged(Configuration newConfig) {
      if (halfscreenHelper != null && halfscreenHelper.isShowing())
         halfscreenHelper.dismiss();
      super.onConfigurationChanged(newConfig);

      finishComposition(getInputConnection());

      recognizer.reset();
      refreshCandidates();

      if (fingerPaintPopup != null) {
         fingerPaintPopup.dismiss();
      }
      if (halfscreenPopup != null) {
         halfscreenPopup.dismiss();
      }
      createTopView();
   }

   @Override
   public void onStartInputOptions(EditorInfo attribute, boolean restarting) {
      super.onStartInputOptions(attribute, restarting);
   }

   @Override
   public void setHost(ComposingController host) {
      super.setHost(host);
   }

   @Override
   public void setCandidateContainer(CandidateContainerTouch candidateContainer) {
      // Builds a CoincidingProvider over the recognizer's status source. This needs recognizer, so
      // onAttach must already have run. The container gets the CandidateChooser as its action
      // listener.
      super.setCandidateContainer(candidateContainer);
      coincidingContainer = candidateContainer;
      CandidateSource engineSource = recognizer.getStatus();
      coincidingProvider = new CoincidingProvider(engineSource);
      coincidingProvider.setMoreListener(this);
      coincidingContainer.setCandidateProvider(coincidingProvider);
      coincidingContainer.setOnCandInfoActionListener(candInfoActionListener);
      coincidingContainer.showMoreCandidate(false);
   }

   @Override
   public void setToolbar(ToolbarView toolbar) {
      super.setToolbar(toolbar);
   }

   @Override
   public void setActive(boolean active) {
      finishComposition(getInputConnection());
      super.setActive(active);
      if (fingerPaintPopup != null) {
         fingerPaintPopup.dismiss();
      }
      if (halfscreenPopup != null) {
         halfscreenPopup.dismiss();
      }
      if (fullscreenView != null) {
         fullscreenView.setIsWritting(false);
      }
      refreshCandidates();
      if (toolbar != null) {
         toolbar.onFinishInputView();
      }
      if (halfscreenHelper != null && halfscreenHelper.isShowing()) {
         halfscreenHelper.dismiss();
      }
   }

   @Override
   public boolean onKeyEvent(int key, KeyEvent event) {
      if (key == KeyEvent.KEYCODE_BACK) {
         if (halfscreenHelper != null && halfscreenHelper.isShowing()) {
            halfscreenHelper.hideWindow();
            return true;
         }
         if (keyboardView != null) {
            return keyboardView.onKeyDown(key, event);
         }
      }
      return super.onKeyEvent(key, event);
   }

   @Override
   public boolean isSupported(Tagged object) {
      boolean flag = true;
      if (object != null && object instanceof ConfigItem) {
         final String key = ((ConfigItem) object).getKey();
         if (EngineUtils.isStringRes(context, key, R.string.gb_core_pref_float_candidate)) {
            flag = false;
         } else if (EngineUtils.isStringRes(context, key, R.string.gb_core_pref_recognition_range)) {
            if (recognitionType == 2817) {
               flag = false;
            }
         }
      }
      return flag;
   }

   @Override
   public boolean onText(CharSequence text) {
      finishComposition(getInputConnection());
      boolean flag = commitSequence(text, 1);
      recognizer.reset();
      refreshCandidates();
      return flag;
   }

   /**
    * Returns false and changes nothing when the text or the connection is null. After a successful
    * commit while composing, it records statistics and logs either the hardware-keyboard event or
    * an InputMode event, depending on candidateCommitted.
    */
   public boolean commitSequence(CharSequence sequence, int cursorPostion) {
      boolean flag = false;
      final InputConnection inputConnection = getInputConnection();
      if (sequence != null && inputConnection != null) {
         flag = inputConnection.commitText(sequence, 1);
         if (flag && composing) {
            recordInputStatistics();
            if (candidateCommitted) {
               EngineUtils.sendEventSimple(context, "");
               EngineUtils2.logHardwareKeyboardEvent(context);
            } else {
               EngineUtils.sendEventSimple(context, "");
               StatisticsAgent.onEvent(context, "InputMode", "");
            }
            composing = false;
         }
         candidateCommitted = false;
      }
      return flag;
   }

   @Override
   public boolean isDefault(Tagged settingsItem) {
      boolean flag = false;
      final ConfigItem configItem = (ConfigItem) settingsItem;
      final String key = configItem.getKey();
      configItem.isChecked();
      if (EngineUtils.isStringRes(context, key, R.string.gb_core_pref_recognition_range)) {
         loadHandwriteSetting();
         flag = true;
      }
      return flag == false ? super.isDefault(settingsItem) : true;
   }

   @Override
   public void onFinishInputOptions(EditorInfo attribute, boolean restarting) {
      super.onFinishInputOptions(attribute, restarting);
      loadHandwriteSetting();
      if (keyHandler == null) {
         keyHandler = new HandwriteController(recognizer, keyboardView, candidateContainer2);
         actionListener = keyHandler.getHandwriteCallback();
      }
      isFullscreen = xueuSettings.isHalfScreenSaved();
      if (isFullscreen) {
         showHalfscreenPopup();
      } else {
         initFingerPaintPopup();
      }
      updateSwitchIcon();
      if (isFullscreen) {
         delayHandler.sendEmptyMessageDelayed(3, 100);
      } else {
         delayHandler.sendEmptyMessageDelayed(2, 100);
      }
      // Latin mode is toggled with the inverse of the finger-paint preference. readPreferenceFlag
      // also writes that value back.
      final boolean isEnglishOn = readPreferenceFlag();
      if (keyboardHelper != null) {
         keyboardHelper.switchRecentMode(context, keyboard);
         KeyActionHandler.toggleLatinMode(context, keyboardView, !isEnglishOn);
      }
      clearHandwriting();
      updateCandidateView();
      setCandidatesHidden(false);
      // The shift key is updated from imeOptions only when an EditorInfo is given. keyboard must
      // already be loaded by createTopView.
      if (attribute != null) {
         keyboard.updateShiftKey(context.getResources(), attribute.imeOptions);
         keyboardView.invalidateKeysNeed();
         keyboardView.invalidate();
      }
   }

   @Override
   public void onSelect(Candidate candInfo) {
      EngineUtils.logDebugTag(HandwriteInputMethod.TAG, getClass().getName()
            + "#onChooseCandInfo");
      if (candInfo != null) {
         EngineUtils.logDebugTag(HandwriteInputMethod.TAG, getClass().getName()
               + "#onChooseCandInfo info.text = " + candInfo.getText()
               + " and info.index = " + candInfo.getStart());
         final String text = candInfo.getPinyin();
         boolean isEmptyBefore = composing;
         if (onText(text)) {
            if (isEmptyBefore) {
               EngineUtils.sendEventSimple(context, "");
               StatisticsAgent.onEvent(context, "InputMode", "");
            } else {
               this.recordInputStatistics();
            }
         }
         syncPrecedingText();
         CandidateDecoderService.commitInput(candInfo.getText(), false);
         recognizer.reset();
         refreshCandidates();
      }
   }

   @Override
   public void onCandidateContainerChanged(CandidateContainerTouch container) {
      super.onCandidateContainerChanged(container);
      candidateContainer2 = container;
      candidateProvider = new FilteredCandidateSource(engine);
      candidateProvider.setMoreListener(this);
      candidateContainer2.setCandidateProvider(candidateProvider);
      candidateContainer2.setOnCandInfoActionListener(this);
      candidateContainer2.showMoreCandidate(false);
      inputService.setCandidateShown(true);
      symbolProcessor = new SymbolCandidateList();
      candidateProvider.setExtraSource(symbolProcessor);
   }

   /**
    * Reads up to 10 characters before the cursor. For non-empty text it queries the symbol list
    * and turns the extra source on. Empty or null text leaves the previous extra state as it was.
    * Needs symbolProcessor from onCandidateContainerChanged.
    */
   void syncPrecedingText() {
      final InputConnection inputConnection = getInputConnection();
      if (inputConnection != null) {
         CharSequence precedingText = inputConnection.getTextBeforeCursor(10, 0);
         if (precedingText != null && precedingText.length() > 0) {
            symbolProcessor.query(precedingText.toString());
            candidateProvider.setUseExtra(true);
         }
      }
   }

   /**
    * Reads the finger-paint preference, using the resource default when it is unset, and writes
    * the result back so it is stored after the first read.
    */
   private boolean readPreferenceFlag() {
      final String string = context.getResources().getString(R.string.pref_handwrite_finger_paint);
      final boolean levelWitoutPalm = context.getResources().getBoolean(
            R.bool.pref_handwrite_finger_paint_default);
      final boolean isEnglishOn = SettingsStore.getBoolean(context, string, levelWitoutPalm);
      this.saveHandwriteSetting(isEnglishOn);
      return isEnglishOn;
   }

   /**
    * Shows candidates. If none exist it clears handwriting and shows them again. It then flushes
    * and clears the recognizer's status source, resets the recognizer, hides the host and resets
    * the service. All of this is skipped while candidateContainer2 is null.
    */
   void refreshCandidates() {
      EngineUtils.logDebugTag(HandwriteInputMethod.TAG, getClass().getName() + "#reflesh");
      if (candidateContainer2 != null) {
         candidateContainer2.showCandidadtes();
         EngineUtils.logDebugTag(HandwriteInputMethod.TAG, getClass().getName() + "#reflesh"
               + " cct.showCandidadtes() size = " + candidateContainer2.getCandidateSize());
         if (candidateContainer2.getCandidateSize() == 0) {
            EngineUtils.logDebugTag(HandwriteInputMethod.TAG, new StringBuilder(String.valueOf(getClass()
                  .getName())).append("#reflesh reset candidate view").toString());
            clearHandwriting();
            candidateContainer2.showCandidadtes();
         }
         final CandidateSource statusSource = recognizer.getStatus();
         statusSource.flush();
         statusSource.clear();
         recognizer.reset();
         if (host != null) {
            host.hide();
         }
         inputService.reset();
      }
   }

   /**
    * Flushes the filtered source before syncing preceding text, so the symbol query runs on a
    * fresh list before it is displayed.
    */
   void updateCandidateView() {
      if (candidateProvider != null) {
         candidateProvider.flush();
      }
      syncPrecedingText();
      if (candidateContainer2 != null) {
         candidateContainer2.showCandidadtes();
      }
   }

   /**
    * Commits an empty input to the decoder service with the true flag, which this class uses as
    * its reset of handwriting state.
    */
   private void clearHandwriting() {
      EngineUtils.logDebugTag(HandwriteInputMethod.TAG, getClass().getName() + "#resetCandidate");
      CandidateDecoderService.commitInput("", true);
   }

   /**
    * Creates the popup and view only once. Later calls just dismiss the existing popup.
    * actionListener is read at creation time, so a popup built before onFinishInputOptions creates
    * the HandwriteController holds a null listener.
    */
   private void initFingerPaintPopup() {
      final Display display = getWindowDialog().getWindow().getWindowManager().getDefaultDisplay();
      if (fingerPaintPopup != null) {
         fingerPaintPopup.dismiss();
      } else {
         fingerPaintPopup = new PopupWindow(context);
         fullscreenView = (FullscreenHwFingerPaintView) getLayoutInflater().inflate(
               R.layout.ime_fullscreen_finger_paint_view, null);
         fullscreenView.setBackgroundColor(Color.TRANSPARENT);
         fingerPaintPopup.setBackgroundDrawable(null);
         if (fullscreenView != null) {
            fingerPaintPopup.setContentView(fullscreenView);
            fingerPaintPopup.setOnDismissListener(fullscreenView);
            fullscreenView.initPaintView(display.getWidth(), display.getHeight());
            fullscreenView.setOnHandwriteEventListener(handwriteEventListener);
            fullscreenView.setHandwriteActionListener(actionListener);
         }
      }
   }

   /**
    * Statistics fire only when finishComposingText succeeds and composing was set. composing is
    * cleared in every case, including when the connection is null.
    */
   void finishComposition(InputConnection connection) {
      if (connection != null) {
         if (connection.finishComposingText() && composing) {
            EngineUtils.sendEventSimple(context, "");
            EngineUtils2.logHardwareKeyboardEvent(context);
            recordInputStatistics();
         }
      }
      composing = false;
   }

   /**
    * Creates the popup, view and helper together on the first call and only dismisses on later
    * calls. Sizes are recomputed on every call. It does not show the popup; setHalfscreenVisible
    * or the helper does that.
    */
   private void showHalfscreenPopup() {
      if (halfscreenPopup != null) {
         halfscreenPopup.dismiss();
      } else {
         halfscreenPopup = new PopupWindow(context);
         halfscreenView = (HalfscreenHwView) getLayoutInflater().inflate(
               R.layout.ime_halfscreen_finger_paint_view, null);
         halfscreenView.setBackgroundColor(Color.TRANSPARENT);
         halfscreenPopup.setBackgroundDrawable(null);
         if (halfscreenView != null) {
            halfscreenPopup.setContentView(halfscreenView);
            halfscreenPopup.setOnDismissListener(halfscreenView);
            halfscreenView.setOnTouchEventListener(halfscreenTouchListener);
         }
         halfscreenHelper = new HandwritePopup(context, halfscreenPopup);
      }
      computePopupSize();
      if (halfscreenHelper != null) {
         halfscreenHelper.setMode(topMargin);
      }
   }

   /**
    * Builds the helper lazily over halfscreenPopup. If that popup has not been created yet, the
    * helper wraps null.
    */
   void showHalfscreenHelper() {
      if (halfscreenHelper == null) {
         halfscreenHelper = new HandwritePopup(context, halfscreenPopup);
      }
      halfscreenHelper.show();
   }

   /**
    * Example: for a 1080x1920 display, a top margin of 300 from loadHandwriteBottomMargin, a
    * bottom margin of 100 and side margins of 20 each, the popup is 1040 wide and 1520 high. In
    * landscape the margins are saved with the visible frame's top, and the bottom margin is
    * reloaded afterwards.
    */
   private void computePopupSize() {
      final Display display = getWindowDialog().getWindow().getWindowManager().getDefaultDisplay();
      popupHeight = display.getHeight();
      popupWidth = display.getWidth();
      View composingView = xueuManager.getDecorView2();
      visibleFrame = new Rect();
      composingView.getWindowVisibleDisplayFrame(visibleFrame);
      Configuration config = context.getResources().getConfiguration();
      orientation = config.orientation;
      topMargin = xueuSettings.loadHandwriteBottomMargin();
      leftMargin = xueuSettings.loadHandwriteLeftMargin();
      rightMargin = xueuSettings.loadHandwriteRightMargin();
      bottomMargin = xueuSettings.loadHandwriteTopMargin();
      if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
         xueuSettings.setHandwriteMargins(leftMargin, visibleFrame.top, rightMargin,
               topMargin);
         bottomMargin = xueuSettings.loadHandwriteTopMargin();
      }
      popupHeight = (popupHeight - (bottomMargin + topMargin));
      popupWidth = (popupWidth - (leftMargin + rightMargin));
   }

   /**
    * Reads the recognition-range preference, defaulting to false, and pushes it to both recognizer
    * objects that exist, so transform and candidate handling follow the same flag.
    */
   private boolean loadHandwriteSetting() {
      final SettingsStore preferences = SettingsStore.getInstance(context);
      final String widthAdjust = context.getResources().getString(
            R.string.gb_core_pref_recognition_range);
      final boolean isAdjustable = preferences.getPreferences().getBoolean(widthAdjust, false);
      if (recognizer != null) {
         recognizer.setEnabled(isAdjustable);
      }
      if (recognizerController != null) {
         recognizerController.setEnabled(isAdjustable);
      }
      return isAdjustable;
   }

   /**
    * Always logs the handwriting character display. The InputMode event is logged in both modes,
    * with an extra simple event only when isFullscreen is true.
    */
   private void recordInputStatistics() {
      EngineUtils.sendEventSimple(context, "CharD_Can_handwrite");
      EngineUtils2.logCharDisplay(context, "Can_handwrite");
      if (isFullscreen) {
         EngineUtils.sendEventSimple(context, "");
         StatisticsAgent.onEvent(context, "InputMode", "");
      } else {
         StatisticsAgent.onEvent(context, "InputMode", "");
      }
   }

   private void saveHandwriteSetting(boolean flag) {
      final String string = context.getResources().getString(R.string.pref_handwrite_finger_paint);
      SettingsStore.putBoolean(context, string, flag);
   }

   /**
    * Showing requires keyboardView to be attached to a window. Without a token the popup is
    * dismissed instead. On show, the popup and paint view are both sized to the full display at
    * offset 0,0, so a rotation is reflected the next time it is shown.
    */
   void setFingerPaintVisible(boolean visible) {
      if (fingerPaintPopup == null) {
         initFingerPaintPopup();
      }
      if (visible && keyboardView.getWindowToken() != null) {
         Display display = getWindowDialog().getWindow().getWindowManager().getDefaultDisplay();
         fingerPaintPopup.setWidth(display.getWidth());
         fingerPaintPopup.setHeight(display.getHeight());
         fingerPaintPopup.showAtLocation(keyboardView, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
         if (fullscreenView != null) {
            fullscreenView.initPaintView(display.getWidth(), display.getHeight());
         }
      } else {
         fingerPaintPopup.dismiss();
      }
   }

   /** The mode the En/Chn key switches to from handwriting. */
   private String getAlternateMode() {
      return "abc";
   }

   /**
    * Hides both handwriting popups without touching composition or candidates.
    */
   void dismissPopups() {
      if (fingerPaintPopup != null) {
         fingerPaintPopup.dismiss();
      }
      if (halfscreenPopup != null) {
         halfscreenPopup.dismiss();
      }
   }

   /**
    * Uses the sizes from the last computePopupSize. With bottom gravity the topMargin offset is
    * measured up from the bottom edge. Without a window token the popup is dismissed.
    */
   void setHalfscreenVisible(boolean visible) {
      if (halfscreenPopup == null) {
         showHalfscreenPopup();
      }
      if (visible && keyboardView.getWindowToken() != null) {
         halfscreenView.setVisibility(View.VISIBLE);
         halfscreenPopup.setWidth(popupWidth);
         halfscreenPopup.setHeight(popupHeight);
         halfscreenPopup.showAtLocation(keyboardView, Gravity.BOTTOM | Gravity.LEFT, leftMargin,
               topMargin);
      } else {
         halfscreenPopup.dismiss();
      }
   }

   // Initialize engine with recognition script.
   private void initRecognizer(String script) {
      recognizerController = CandidateDecoderService.getInstance(context);
      engine = CandidateDecoderService.getGbEngine();
      recognizerController.recognize(script);
      recognizerController.reinit();
   }

   /**
    * Uses the layout named by stateHolder when present, otherwise the fullscreen handwriting
    * layout. If that cannot be loaded, it parses the default handwriting XML. Needs keyboardView
    * from createTopView.
    */
   private void loadKeyboard() {
      if (stateHolder != null) {
         String layout = stateHolder.layout;
         keyboard = KeyboardManager.getInstance(context).loadKeyboard(context, layout);
      } else {
         keyboard = KeyboardManager.getInstance(context).loadKeyboard(context,
               "ime_fullscreen_handwrite_kb");
      }
      if (keyboard == null) {
         final XmlResourceParser parser = context.getResources().getXml(
               R.xml.keyboard_handwrite_default);
         keyboard = new HandwriteKeyboard(context, parser);
      }
      keyboardView.setKeyboard(keyboard);
   }

   /**
    * Loads coinciding candidates, rewinds to the first position, displays them and clears the
    * service state. Needs setCandidateContainer to have run.
    */
   void showCoinciding() {
      EngineUtils.logDebugTag(HandwriteInputMethod.TAG, getClass().getName() + "#showCoinciding");
      coincidingProvider.loadCandidates();
      coincidingProvider.resetPosition();
      coincidingContainer.showCandidadtes();
      inputService.clearState();
   }

   @Override
   public void setCurrentText(String text) {
   }

   @Override
   public View createTopView() {
      rootView = (ViewGroup) getLayoutInflater().inflate(R.layout.ime_handwrite_keyboard_frame, null);
      keyboardView = (GBKeyboardView) rootView.findViewById(R.id.gb_ime_keyboard_default);
      keyboardView.setOnKeyboardActionListener(this);
      loadKeyboard();
      return rootView;
   }

   @Override
   public View createBottomView() {
      if (rootView == null) {
         createTopView();
      }
      return rootView;
   }

   @Override
   public View createCompletionView() {
      return null;
   }

   @Override
   public void onCreateView() {
      super.onCreateView();
      if (fingerPaintPopup != null) {
         fingerPaintPopup.dismiss();
      }
      if (halfscreenPopup != null) {
         halfscreenPopup.dismiss();
      }
      finishComposition(getInputConnection());
   }

   @Override
   public void onCreateCandidates() {
      loadKeyboard();
   }

   @Override
   public SharedPreferences.OnSharedPreferenceChangeListener createPreferenceListener() {
      return this;
   }

   @Override
   public void onCreateKeyboard() {
      if (keyboardView != null) {
         XueuSettings manager = XueuSettings.getInstance(context);
         final XueuLayoutMetrics lm = manager.getLayoutMetrics();
         final String mode = manager.getMode();
         // This local shadows the field and comes from loadHalfScreen, not isFullscreen.
         final boolean isFullscreen = lm.loadHalfScreen();
         int keyboardHeight = lm.getKeyboardHeight(mode, isFullscreen);
         keyboardView.updateKeyboard(lm.getAvailableWidth(mode, isFullscreen), keyboardHeight);
         // halfscreenHelper is created together with halfscreenPopup in showHalfscreenPopup, which
         // is why the onUpdate calls below assume it exists.
         if (halfscreenHelper != null) {
            halfscreenHelper.refresh();
         }
         if (halfscreenPopup != null) {
            final int heightInterval = lm.getHeightFor(mode, isFullscreen);
            topMargin = lm.loadHandwriteBottomMargin();
            bottomMargin = lm.loadHandwriteTopMargin();
            int diff = topMargin - heightInterval;
            if (topMargin < heightInterval) {
               scrollDelta = diff;
               if (bottomMargin < Math.abs(diff)) {
                  halfscreenHelper.onUpdate(0, 0, 0, scrollDelta);
               } else {
                  halfscreenHelper.onUpdate(0, scrollDelta, 0, scrollDelta);
               }
            } else if ((heightInterval - previousTopMargin) == 0
                  && topMargin != previousTopMargin) {
               if (bottomMargin < Math.abs(diff)) {
                  halfscreenHelper.onUpdate(0, 0, 0, -scrollDelta);
               } else {
                  halfscreenHelper.onUpdate(0, -scrollDelta, 0, -scrollDelta);
               }
            }
            previousTopMargin = topMargin;
         }
      }
   }

   @Override
   public void onUpdateKeyboard() {
   }

   @Override
   public void onSharedPreferenceChanged(SharedPreferences sharedPrefs, String key) {
      if (key.equals(context.getResources().getString(R.string.pref_handwrite_finger_paint))) {
         final boolean isEnglishOn = readPreferenceFlag();
         if (keyboardHelper != null) {
            KeyActionHandler.toggleLatinMode(context, keyboardView, !isEnglishOn);
         }
      }
   }

   /**
    * A name that matches neither mode keeps the previous type. The recognizer is reinitialized
    * either way. Needs the mode names from onAttach.
    */
   public void switchMode(String mode) {
      if (firstModeName.equalsIgnoreCase(mode)) {
         recognizerLanguage = "";
         recognitionScript = "";
         recognitionType = 2817;
      } else if (secondModeName.equalsIgnoreCase(mode)) {
         recognizerLanguage = "";
         recognitionScript = "";
         recognitionType = 2818;
      }
      recognizer.init(recognitionScript, recognitionType);
      initRecognizer(recognizerLanguage);
   }

   @Override
   public void updateTheme() {
      if (keyboardView != null) {
         keyboardView.updateTheme();
      }
      if (coincidingContainer != null) {
         coincidingContainer.updateTheme();
      }
      if (keyboard != null) {
         keyboard.updateTheme();
      }
      updateSwitchIcon();
      super.updateTheme();
   }

   @Override
   public void onSwipeUp(int keyCode) {
      EngineUtils.logDebugTag(HandwriteInputMethod.TAG, new StringBuilder(String
            .valueOf(getClass().getName())).append("#onKey primaryCode = ")
            .append(keyCode).toString());
      switch (keyCode) {
      // While composing, clearing the composing text counts as a recognition error. Otherwise one
      // char is deleted. If the char now before the cursor is in the high-surrogate range
      // 0xD800–0xDBFF, one more is deleted. Either way, handwriting and candidates are reset.
      case 67:
      case 4115:
         InputConnection inputConnection = getInputConnection();
         if (composing) {
            if (inputConnection != null && inputConnection.setComposingText("", 0)) {
               // Recognized character was removed again
               EngineUtils.sendEventSimple(context, "HW_Err");
               StatisticsAgent.onEvent(context, "InputMode", "HW_Err");
            }
            composing = false;
         } else if (inputConnection != null) {
            inputConnection.deleteSurroundingText(1, 0);
            CharSequence preceding = inputConnection.getTextBeforeCursor(1, 0);
            if (preceding != null && preceding.length() > 0) {
               char ch = preceding.charAt(0);
               // remove the rest of a surrogate pair
               if (ch >= 55296 && ch <= 56319) {
                  inputConnection.deleteSurroundingText(1, 0);
               }
            }
         }
         clearHandwriting();
         refreshCandidates();
         break;
      case 4116:
         // handle space key
         EngineUtils.logDebugTag(HandwriteInputMethod.TAG, getClass().getName()
               + "#handleSpaceGBKey");
         InputConnection connection = getInputConnection();
         // With the coinciding list shown, the current word becomes composing text, the candidate
         // is recorded in the session and the composition is finished. If no word is current,
         // setComposingText is skipped but null is still recorded. Otherwise a space is committed.
         if (coincidingContainer.isShown()) {
            Candidate candidate = coincidingContainer.getCurWord();
            if (candidate != null) {
               connection.setComposingText(candidate.getPinyin(), 1);
            }
            if (engine != null) {
               engine.addCandidate(candidate);
            }
            finishComposition(connection);
         } else {
            finishComposition(connection);
            if (connection != null) {
               connection.commitText(" ", 1);
            }
            clearHandwriting();
         }
         refreshCandidates();
         break;
      case 4117:
         // handle enter key
         EngineUtils.logDebugTag(HandwriteInputMethod.TAG, getClass().getName()
               + "#handleSpaceGBKey");
         // With the coinciding list shown, the first candidate is recorded and the composition
         // finished, without setting composing text. Otherwise a newline is sent and handwriting
         // cleared.
         if (coincidingContainer.isShown()) {
            Candidate info = coincidingContainer.getCandidateAtIndex(0);
            if (engine != null) {
               engine.addCandidate(info);
            }
            finishComposition(getInputConnection());
         } else {
            sendNewline('\n');
            clearHandwriting();
         }
         refreshCandidates();
         break;
      // Updates the recent mode on the keyboard, then returns to the previously saved Chinese
      // mode.
      case 4122:
         if (keyboardHelper != null) {
            keyboardHelper.switchRecentMode(context, keyboard);
         }
         switchToMode(XueuSettings.getInstance(context).getPrevZhMode());
         break;
      // Outside mode "" this switches to "". In mode "" it flips the stored flag. Example: flag
      // true in mode "" is saved as false, so Latin mode is toggled with true.
      case 4123:
         String currentMode = XueuSettings.getInstance(context).getMode();
         boolean isEnglishOn = readPreferenceFlag();
         if (!"".equals(currentMode)) {
            switchToMode("");
         } else {
            saveHandwriteSetting(!isEnglishOn);
            isEnglishOn = !isEnglishOn;
         }
         if (keyboardHelper != null) {
            KeyActionHandler.toggleLatinMode(context, keyboardView,
                  isEnglishOn ? false : true);
         }
         break;
      case 4150:
         // switch full screen/half screen
         isFullscreen = xueuSettings.isHalfScreenSaved();
         isFullscreen = !isFullscreen;
         xueuSettings.saveHalfScreen(isFullscreen);
         setFingerPaintVisible(false);
         setHalfscreenVisible(false);
         if (isFullscreen) {
            computePopupSize();
            setHalfscreenVisible(true);
         } else {
            setFingerPaintVisible(true);
         }
         EngineUtils.sendEventSimple(context, "");
         StatisticsAgent.onEvent(context, "InputMode", "");
         updateSwitchIcon();
         break;
      case 65507:
         // switch from handwrite to symbol input mode
         String mode = HandwriteInputMethod.MODE_SYMBOL;
         // commitPair receives the symbol mode name and its "symbol_zh" variant.
         commitPair(mode, "symbol_zh");
         EngineUtils2.logKeyClick(context, "Switch_Symbol");
         break;
      case 65508:
         // switch from handwrite to number input mode
         switchToMode("number");
         EngineUtils2.logKeyClick(context, "123");
         break;
      case 65512:
         // Switches to the alternate "abc" mode with an empty second argument.
         commitPair(getAlternateMode(), "");
         EngineUtils2.logKeyClick(context, "Switch_En_Chn");
         break;
      default:
         break;
      }
   }

   @Override
   public void onSwipeLeft(int primaryCode) {
   }

   @Override
   public void onSwipeDown(int keyCode) {
   }
}
