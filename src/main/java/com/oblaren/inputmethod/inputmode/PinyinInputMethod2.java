package com.oblaren.inputmethod.inputmode;

import com.oblaren.inputmethod.R;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.oblaren.gbime.engine.Candidate;
import com.oblaren.gbime.engine.CandidateFilter;
import com.oblaren.gbime.engine.CandidateSource;
import com.oblaren.gbime.engine.EngineHolder;
import com.oblaren.gbime.engine.EngineUtils;
import com.oblaren.gbime.engine.EngineUtils2;
import com.oblaren.gbime.engine.IndexTriple;
import com.oblaren.gbime.engine.InputSegment;
import com.oblaren.gbime.engine.InputSession;
import com.oblaren.gbime.engine.TextProvider;
import com.oblaren.gbime.engine.TextTransformer;
import com.oblaren.gbime.engine.UserDictManager;
import com.oblaren.gfc.GBStatistics.StatisticsAgent;
import com.oblaren.inputmethod.BaseKeyboardView;
import com.oblaren.inputmethod.ComposingController;
import com.oblaren.inputmethod.StateHolder;
import com.oblaren.inputmethod.Tagged;
import com.oblaren.inputmethod.candidate.CandidatBoardView;
import com.oblaren.inputmethod.candidate.CandidateContainerTouch;
import com.oblaren.inputmethod.candidate.CandidateSelectListener;
import com.oblaren.inputmethod.candidate.FilteredCandidateSource;
import com.oblaren.inputmethod.candidate.ToolbarView;
import com.oblaren.inputmethod.coinciding.CoincideActionListener;
import com.oblaren.inputmethod.coinciding.CoincidingContainer;
import com.oblaren.inputmethod.coinciding.CoincidingProvider;
import com.oblaren.inputmethod.composing.ComposingTextProvider;
import com.oblaren.inputmethod.composing.ComposingView;
import com.oblaren.inputmethod.inputmode.pinyin.InputModeEngine;
import com.oblaren.inputmethod.inputmode.pinyin2.PinyinSettings;
import com.oblaren.inputmethod.inputmode.shift.ShiftStateHandler;
import com.oblaren.inputmethod.inputmode.symbol.SymbolCandidateList;
import com.oblaren.inputmethod.keyboard.GBKeyboardView;
import com.oblaren.inputmethod.keyboard.Key;
import com.oblaren.inputmethod.keyboard.KeyboardGestureListener;
import com.oblaren.inputmethod.keyboard.KeyboardLayout;
import com.oblaren.inputmethod.keyboard.KeyboardManager;
import com.oblaren.inputmethod.keyboard.ThemedKeyboard;
import com.oblaren.inputmethod.settings.SettingsManager;
import com.oblaren.inputmethod.support.FeedbackController;
import com.oblaren.inputmethod.support.KeyActionHandler;
import com.oblaren.inputmethod.support.SoftValueCache;
import com.oblaren.inputmethod.xueu.SettingsStore;
import com.oblaren.inputmethod.xueu.XueuBaseController;
import com.oblaren.inputmethod.xueu.XueuInputMethodService;
import com.oblaren.inputmethod.xueu.XueuLayoutMetrics;
import com.oblaren.inputmethod.xueu.XueuSettings;
import com.oblaren.inputmethod.xueu.config.ConfigItem;
import com.oblaren.inputmethod.xueu.config.EngineConfig;
import com.oblaren.inputmethod.xueu.config.KeyboardProperties;
import com.oblaren.inputmethod.xueu.config.OptionProperties;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PinyinInputMethod2 extends XueuBaseController
        implements SharedPreferences.OnSharedPreferenceChangeListener,
        CandidateFilter, TextTransformer, CandidateSelectListener,
        CoincideActionListener, KeyboardGestureListener {

  private int languageId;
  private String languageLabel;
  private int engineType;
  private String schemeId;
  private String dataName;
  private KeyActionHandler modeHelper;
  protected InputModeEngine pinyinEngine;
  private CandidateSource dataProvider;
  private TextProvider composingProvider;
  private InputSession dataSource;
  private UserDictManager dataSession;
  private ShiftStateHandler charMapper;
  private SymbolCandidateList symbolRecorder;
  private FilteredCandidateSource candidateProvider;
  private CoincidingProvider coincidingProvider;
  private CandidateContainerTouch candidateContainer3;
  private CandidatBoardView boardView;
  private FeedbackController feedback;
  private KeyboardProperties modeProperties;
  private BaseKeyboardView keyboardSet;
  private ThemedKeyboard keyboard;
  Context context;
  private Key toggleKey;
  private String onLabel;
  private String offLabel;

  private List engineCandidates;
  private InputSegment engineExtras;

  private FrameLayout rootView = null;
  private LinearLayout coincidingLayout = null;
  private CoincidingContainer coincidingContainer = null;
  private GBKeyboardView keyboardView;
  private ArrayList themeKeys;
  private static final String TAG = "PinyinXueuInputMethod";
  private boolean skipNextDelete = false;
  private boolean dataLoaded = true;
  private boolean deleteTracked = false;
  private PinyinSettings modeSwitcher = null;
  private static int maxComposingLength = 30;

  private boolean moreCandidatesShown = false;
  private EngineHolder converter;

  private SettingsManager settingsManager;
  private com.oblaren.inputmethod.settings.PinyinSettings settingsItem;

  private Boolean singleArmed = false;
  private Boolean continuousSpace = true;
  private Boolean singleSpace = false;

  private Handler handler = new RefreshHandler(this);

  public PinyinInputMethod2(XueuInputMethodService service) {
    super(service);
    context = service;

    languageId = 4;
    engineType = 1;
    schemeId = "ime_pinyin_9";

    themeKeys = new ArrayList();
    String shiftLabels[] = new String[] { "", "，", "  。", "？", "！", "…", "~", "：", "；", };
    modeHelper = new KeyActionHandler();

    charMapper = new ShiftStateHandler(context);
    converter = EngineHolder.getInstance(context);
  }

  private void loadCustomSymbols() {
    String str = PreferenceManager.getDefaultSharedPreferences(
        context).getString("CustomSymbol" + schemeId, null);
    coincidingContainer.setSharedPreferencesKey("CustomSymbol" + schemeId);
    if (str != null) {
      coincidingContainer.setDefaultData(str);
    } else {
      String key = modeProperties.getCoincideDefaultData().getText();
      coincidingContainer.setDefaultData(key, " ");
    }
    coincidingContainer.invalidate();
  }


  private void applyKeyboard() {
    boolean pop = false;
    if (modeProperties != null) {
      pop = modeProperties.isPop;
    }
    if (keyboardView != null) {
      String key = schemeId;

      KeyboardManager manager = KeyboardManager.getInstance(context);
      String layoutName = manager.loadCurrentLayoutName();
      key = PinyinInputMethod.class.toString() + "_" + layoutName + "_" + schemeId;
      SoftValueCache cache = SoftValueCache.getInstance();
      BaseKeyboardView data = (BaseKeyboardView) cache.get(key);
      if (data == null) {
        ThemedKeyboard keyboard = KeyboardManager.getInstance(context).loadKeyboard(context, schemeId);
        data = new PinyinInputMethod(context, keyboard);
        cache.put(key, data);
        if (!themeKeys.contains(key)) {
          themeKeys.add(key);
        }
      }
      this.offLabel = context.getResources().getString(R.string.gbime_candidate_board_word_single);
      this.onLabel = context.getResources().getString(R.string.gbime_candidate_board_word_all);

      keyboardSet = data;
      keyboard = data.getKeyboard();
      toggleKey = keyboard.getKeyByCode(4151);

      keyboardView.setKeyboard(keyboard);
      keyboardView.setPreviewEnabled(pop);
      updateCoincidingLayout();
      if (modeHelper != null) {
        modeHelper.switchRecentMode(context, keyboard);
      }
    }
  }

  private boolean tryAutoCommit() {
    if (modeProperties.enableCaps) {
    	return charMapper.updateShiftForInput(
    			keyboardView, getInputEditorInfo(), getInputConnection());
    }
    return true;
  }

  final void refreshCandidates() {
    if (candidateContainer3 == null) {
      return;
    }
    if (composingProvider == null) {
      return;
    }
    if (!dataLoaded) {
      return;
    }
    if (pinyinEngine != null) {
      if (!pinyinEngine.isChineseOutput()) {
        return;
      }
    }

    boolean isGBKey = true;
    if (pinyinEngine.getCount() != 7) {
      candidateProvider.setUseExtra(false);
      isGBKey = true;
    } else {
      isGBKey = false;
    }
    updateSuggestionState();
    candidateContainer3.showCandidadtes(isGBKey);
    String com = pinyinEngine.getValue();
    EngineUtils.logDebugTag(TAG, getClass().getName() +
        "#refresh cand.size = " + candidateContainer3.getCandidateSize() + " and com.size = " + (com == null ? 0 : com.length()));
    if ((candidateContainer3.getCandidateSize() <= 0) && (com == null || com.length() <= 0)) {
      setMoreCandidates(false);
      inputService.reset();
    } else {
      if (composingProvider != null && (com == null || com.length() == 0)) {
        processKeyAction(4116);
      }
      inputService.clearState();
    }
    if (coincidingContainer != null) {
      if (coincidingContainer.showCoinciding()) {
        coincidingContainer.invalidate();
      }
    }
    int prevLength = 0;
    if (com != null) {
      prevLength = com.length();
    }
    EditorInfo editor = getInputEditorInfo();
    modeHelper.updateKeysForInput(context, keyboardView, keyboard, editor, prevLength);
  }
  
  private void updateSuggestionState() {
	  String composing = pinyinEngine.getValue();
	  if (composing != null && composing.length() > 0) {
		  if (host != null) {
			  host.show();
		  }
	  } else {
		  if (host != null) {
			  host.hide();
		  }
	  }
  }

  private void loadEngineData() {
    if (dataSession != null) {
      dataSession.getDictValues();
      byte[] mainData = dataSession.getMainData();
      byte[] userData = dataSession.getUserDictData();
      pinyinEngine.setDictionary(mainData, userData, languageId, engineType, 0);
      pinyinEngine.reinitIM2();
    }
    if (modeProperties != null) {
      EngineConfig engineConfig = modeProperties.getEngineConfig();
      if (engineConfig != null) {
        engineExtras = engineConfig.getCorrection();
        List configItemList = engineConfig.getItems();

        if (configItemList != null) {
          modeSwitcher.setOptionListener(new ForwardingListener(this));
          engineCandidates = modeSwitcher.loadOptions();

          Iterator iterator = configItemList.iterator();
          OptionProperties item;
          while (iterator.hasNext()) {
            item = (OptionProperties) iterator.next();
            int first = item.getFirst();
            int second = item.getSecond();
            boolean fit = false;
            Iterator i2 = engineCandidates.iterator();
            while (i2.hasNext()) {
              IndexTriple it = (IndexTriple) i2.next();
              if (first == it.getFirst() && second == it.getSecond()) {
                item.setThird(it.getThird());
                fit = true;
                break;
              }
            }
            if (!fit) {
              engineCandidates.add(item);
            }
          }

          modeSwitcher.setOptions(engineCandidates);


          if (pinyinEngine != null) {
            if (engineExtras != null) {
              pinyinEngine.setSegment(engineExtras);
            }
            if (engineCandidates != null && engineCandidates.size() > 0) {
              Iterator it = engineCandidates.iterator();
              while (it.hasNext()) {
                IndexTriple triple = (IndexTriple) it.next();
                pinyinEngine.addUserOption(triple);
              }
            }
          }
        }
      }
    }
  }

  private boolean readSwitchPreference() {
    String key = context.getResources().getString(R.string.gbime_extfeature_key_eng_abc_switch);
    boolean defValue = context.getResources().getBoolean(R.bool.gbime_alphabetic_intelligen_mode_open);
    boolean isLatinEnabled = SettingsStore.getBoolean(context, key, defValue);
    saveSwitchPreference(isLatinEnabled);
    return isLatinEnabled;
  }

  private boolean readAuxFlag() {
    boolean simplified = false;
    XueuSettings settings = XueuSettings.getInstance(context);
    String key = settings.getMode();
    if (!key.equals("bpmf_NUMBERIC") &&
        !key.equals("bpmf_EXPLICIT") &&
        !key.equals("cangjie_QWERTY")) {
      String pref = context.getResources().getString(R.string.gbime_extfeature_key_simple_traditional_switch);
      simplified = SettingsStore.getBoolean(context, pref, false);
    }
    if (pinyinEngine != null) {
      pinyinEngine.setSimplified(simplified);
    }
    return simplified;
  }

  @Override
  public final void onAttach() {
    super.onAttach();

    EngineUtils.logDebugTag(TAG, getClass().getName() + "#onCreate");

    modeSwitcher = PinyinSettings.getInstance(context);

    feedback = new FeedbackController(context);

    pinyinEngine = InputModeEngine.getInstance(context);
    dataSource = pinyinEngine.getEngine();
    dataProvider = pinyinEngine.getDictHandler();
    composingProvider = pinyinEngine.getUserDictManager();

    modeSwitcher.registerSettingsListener(pinyinEngine);

    symbolRecorder = new SymbolCandidateList();
    candidateProvider = new FilteredCandidateSource(dataSource);
    candidateProvider.setMoreListener(this);
    candidateProvider.setFilter(this);
    candidateProvider.setExtraSource(symbolRecorder);

    coincidingProvider = new CoincidingProvider(dataProvider);

    settingsManager = SettingsManager.getInstance(context);
    settingsItem = settingsManager.getPinyinSettings();
  }

  @Override
  public final void onSwipeRight(int x) {
    if (feedback != null) {
      if (modeSwitcher.isSecondOptionEnabled()) {
        feedback.scheduleVibrate();
      }
      if (modeSwitcher.isFirstOptionEnabled()) {
        feedback.scheduleSettingsRefresh(50L, x);
      }
    }
  }

  @Override
  public final void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    if (dataLoaded) {
      pinyinEngine.reset();
    }
    createTopView();
  }

  @Override
  public final void onStartInputOptions(EditorInfo attribute, boolean restarting) {
    super.onStartInputOptions(attribute, restarting);

    EngineUtils.logDebugTag(TAG, getClass().getName() + "#onStartInput");
  }


  @Override
  public final void setHost(ComposingController controller) {
    super.setHost(controller);
  }

  @Override
  public final void setCandidateContainer(CandidateContainerTouch container) {
    super.setCandidateContainer(container);

    candidateContainer3 = this.candidateContainer;
    candidateContainer3.showMoreCandidate(true);
    boardView = candidateContainer3.getCandidatBoardView();
    if (boardView != null) {
      boardView.setOnKeyboardActionListener(this);
    }

    InputModeStub stub = new InputModeStub(this, (byte) 0);
    candidateContainer3.setIExt(stub);
    KeyboardProperties mode = modeProperties;
    candidateContainer3.setCandidateProvider(candidateProvider);
    candidateContainer3.setCoincidingProvider(coincidingProvider);
    candidateContainer3.setOnCandInfoActionListener(this);
    candidateContainer3.setCoincideActionListener(this);
    candidateContainer3.setIComposing(composingProvider);
  }

  @Override
  public final void setToolbar(ToolbarView toolbar2) {
    super.setToolbar(toolbar2);
  }

  @Override
  public final void setComposingView(ComposingView cv) {
    super.setComposingView(cv);

    ComposingTextProvider composingProvider = new ComposingTextProvider(this.composingProvider);
    composingView.setProvider(composingProvider);
  }

  /** The first two characters of the current Chinese keyboard's label. */
  public final void setLanguage(String label) {
    languageLabel = label;
  }

  @Override
  public final void setStateHolder(KeyboardProperties properties) {
    if (properties == null) {
      EngineUtils.logDebugTag(TAG, "setMode error, no Keyboard Properties");
      return;
    }

    modeProperties = properties;
    languageId = properties.language;
    engineType = properties.mode;
    schemeId = properties.layout;
    boolean isPop = properties.isPop;
    String name = properties.name;
    dataName = properties.langDataPath;
    
    if (properties.getCoincideDefaultData() != null) {
        String dsource = properties.getCoincideDefaultData().getText();
        if (dsource != null) {
        	dsource.split(" ");
        }
    }
    if (dataName == null || dataName.equals("")) {
      dataLoaded = false;
    } else {
      dataSession = new UserDictManager(context, 1, languageId);
      dataSession.loadData(dataName);
      dataSession.loadUserDict();
      dataLoaded = true;

      loadEngineData();
    }
    applyKeyboard();
  }


  @Override
  public final void setActive(boolean active) {
    super.setActive(active);

    EngineUtils.logDebugTag(TAG, getClass().getName() + "#onFinishInputView finishingInput = " + active);
    if(host != null) {
    	host.hide();
    }
    if (pinyinEngine != null) {
      if (dataSession != null) {
        dataSession.saveUserDict();
      }
      pinyinEngine.reset();
    }
    if (toolbar != null) {
      toolbar.onFinishInputView();
    }
    refreshCandidates();
  }

  @Override
  public final void onInputFinished() {
    setActive(true);
    super.onInputFinished();
  }

  @Override
  public final boolean onKeyEvent(int keyCode, KeyEvent event) {
    boolean consumed = false;

    if (candidateContainer3 != null) {
      consumed = candidateContainer3.onKeyDown(keyCode, event);
    }
    if (!consumed && toolbar != null) {
      consumed = toolbar.onKeyDown(keyCode, event);
    }
    if (!consumed && keyboardView != null) {
      consumed = keyboardView.onKeyDown(keyCode, event);
    }
    return consumed;
  }

  @Override
  public final boolean accept(Candidate candidate) {
    boolean result = false;
    if (candidate != null && moreCandidatesShown) {
      String text = candidate.getText();
      if (text != null && text.length() != 1) {
        result = false;
      } else {
        result = true;
      }
    } else {
      result = candidate != null;
    }
    return result;
  }

  @Override
  public final boolean isSupported(Tagged tag) {
    boolean supported = true;

    if (tag != null && (tag instanceof ConfigItem)) {
      ConfigItem item = (ConfigItem) tag;
      String key = item.getKey();
      XueuSettings settings = XueuSettings.getInstance(context);
      String mode = settings.getZhMode();
      if (EngineUtils.isStringRes(context, key, R.string.gbime_extfeature_key_simple_traditional_switch)) {
        if (mode.equals("bpmf_NUMBERIC") ||
            mode.equals("bpmf_EXPLICIT") ||
            mode.equals("cangjie_QWERTY") ||
            mode.equals("bihua_NUMBERIC_t")) {
          supported = false;
        }
      } else if (EngineUtils.isStringRes(context, key, R.string.gbime_extfeature_key_single_hand_switch)) {
        Configuration config = context.getResources().getConfiguration();
        int orientation = config.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
          supported = false;
        }
      }
    }
    return supported;
  }

  @Override
  public final boolean isDefault(Tagged tag) {
    if (tag != null && (tag instanceof ConfigItem)) {
      ConfigItem item = (ConfigItem) tag;
      String key = item.getKey();
      boolean isChecked = item.isChecked();
      XueuSettings settings = XueuSettings.getInstance(context);
      if (EngineUtils.isStringRes(context, key, R.string.gbime_extfeature_key_eng_abc_switch)) {
        if (pinyinEngine != null) {
          pinyinEngine.setPunctuationMode(isChecked);
        }
        settings.refreshInput();
      } else if (EngineUtils.isStringRes(context, key, R.string.gbime_extfeature_key_single_hand_switch)) {
        XueuLayoutMetrics metrics = settings.getLayoutMetrics();
        metrics.setHalfScreen(isChecked);
        metrics.recalculate();
        settings.refreshInput();
      } else if (EngineUtils.isStringRes(context, key, R.string.gbime_extfeature_key_simple_traditional_switch)) {
        readAuxFlag();
      }
    }
    return false;
  }

  @Override
  public final View createCompletionView() {
    return null;
  }

  @Override
  public final void onSwipeUp(int primaryCode) {
    boolean handled = true;

    switch (primaryCode) {
      case 4:
      case 4126:
        switchToMode("back");
        break;
      case 54:
        if (modeProperties.key.contains("bihua_NUMBERIC")) {
          EngineUtils2.logKeyClick(context, "Common");
        }
        handleCharKey(primaryCode);
        break;
      case 4151:
        if (candidateContainer3 != null) {
          int count = candidateContainer3.getCandidateSize();
          if (count > 0) {
            setMoreCandidates(!moreCandidatesShown);
            candidateContainer3.updateCandidates();
          }
        }
        break;
      case 4122:
      	if (dataLoaded) {
      		pinyinEngine.reset();
      	}
        refreshCandidates();
        if (modeHelper != null) {
          modeHelper.switchRecentMode(context, keyboard);
        }
        XueuSettings settings = XueuSettings.getInstance(context);
        String prevLang = settings.getMode();
        String zhLang = settings.getZhMode();
        if (prevLang.equals("abc")) {
          switchToMode(zhLang);
        } else {
          switchToMode(settings.getPrevZhMode());
        }
        EngineUtils.sendEvent(context, "function_key_click", "recent_mode_switch");
        break;
      case 4123:
      	if (dataLoaded) {
      		pinyinEngine.reset();
      	}
        refreshCandidates();
        XueuSettings test = XueuSettings.getInstance(context);
        String nextLang = test.getMode();
        boolean isLatinEnabled = readSwitchPreference();
        if (!"abc".equals(nextLang)) {
          this.switchToMode("abc");
        } else {
          saveSwitchPreference(!isLatinEnabled);
          isLatinEnabled = !isLatinEnabled;
        }
        if (modeHelper != null) {
          KeyActionHandler.toggleLatinMode(context, keyboardView, !isLatinEnabled);
        }
        EngineUtils.sendEvent(context, "function_key_click", "latin_mode_switch");
        break;
      case 4103:
        charMapper.cycleShiftState(keyboardView);
        refreshCandidates();
        break;
      case 4133:
        clearComposing(false);
        break;
      case 4226:
        if (pinyinEngine != null) {
          pinyinEngine.reset();
        }
        refreshCandidates();
        if ("pinyin_NUMBERIC".equals(modeProperties.key)) {
          EngineUtils.sendEventSimple(context, "Click_PY9_Exp");
          EngineUtils2.logKeyClick(context, "PY9_Exp");
        }
        commitPair("symbol", "symbol_expression");
        break;
      case 65507:
        if (pinyinEngine != null) {
          pinyinEngine.reset();
        }
        refreshCandidates();
        String symKey = "symbol_zh";
        if (modeProperties != null) {
          int propId = modeProperties.language;
          if (propId == 4) {
            symKey = "symbol_zh";
          } else if (propId == 9) {
            symKey = "symbol_en";
          }
        }
        commitPair("symbol", symKey);
        EngineUtils2.logKeyClick(context, "Switch_Symbol");
        break;
      case 65508:
        if (pinyinEngine != null) {
          pinyinEngine.reset();
        }
        refreshCandidates();
        commitPair("number", null);
        EngineUtils2.logKeyClick(context, "123");
        break;
      case 65504:
        switchToMode("chinese");
        EngineUtils2.logKeyClick(context, "Switch_En_Chn");
        break;
      case 65506:
        break;
      case 65512:
        if (dataLoaded) {
      		pinyinEngine.reset();
      	}
        refreshCandidates();
        this.startInputWith(getInputEditorInfo(), "abc");
        EngineUtils2.logKeyClick(context, "Switch_En_Chn");
        break;
      case 4116:
        String prefsMode = settingsItem.getMode();
        Boolean enabled = settingsItem.getEnabled();

        if (dataLoaded && composingProvider != null &&
            composingProvider.getText().length() > 0) {
          singleSpace = false;
          singleArmed = false;
          modeHelper.handleSpaceKey(
              this.pinyinEngine, getInputConnection(), composingView, candidateContainer3, this);
        } else {
          if (dataLoaded && enabled) {
            if (prefsMode.equals("single")) {
              if (!singleArmed || !singleSpace) {
                InputConnection ic = getInputConnection();
                if (ic != null) {
                  ic.commitText(" ", 1);
                } else {
                  sendDownUpKeys(62);
                }
              } else {
                modeHelper.handleSpaceKey(
                    this.pinyinEngine, getInputConnection(), composingView, candidateContainer3, this);
                singleArmed = false;
              }
              inputService.reset();
            } else if (prefsMode.equals("continuous")) {
              modeHelper.handleSpaceKey(
                  this.pinyinEngine, getInputConnection(), composingView, candidateContainer3, this);
            } else if (prefsMode.equals("close")) {
              InputConnection ic = getInputConnection();
              if (ic != null) {
                ic.commitText(" ", 1);
              } else {
                sendDownUpKeys(62);
              }
              inputService.reset();
            } else {
              modeHelper.handleSpaceKey(
                  this.pinyinEngine, getInputConnection(), composingView, candidateContainer3, this);
              inputService.reset();
            }
          } else {
            InputConnection ic = getInputConnection();
            if (ic != null) {
              ic.commitText(" ", 1);
            } else {
              sendDownUpKeys(62);
            }
            inputService.reset();
          }
        }
        tryAutoCommit();

        break;
      case 4117:
        char first_char = '\u0000';
        boolean is_ASCII = false;
        if (dataLoaded) {
          KeyActionHandler helper = modeHelper;
          InputModeEngine engine = pinyinEngine;
          InputConnection ic = getInputConnection();
          String composing = this.composingView.getComposingText();
          if(composing != null && composing.length() > 0) {
        	  first_char = composing.charAt(0);
        	  
        	  EngineUtils.logDebugTag("KeyAction", helper.getClass().getName() + "#handleEnterGBKey first = " + (int)first_char);
        	  
        	  if (composing.lastIndexOf("'") == composing.length() - 1) {
        		  is_ASCII = true;
        	  }
          }
          if (composing != null && composing.length() > 0) {
            composing = engine.getKey();
          }

          int count = engine.getCount();
          EngineUtils.logDebugTag("KeyAction", helper.getClass().getName() + "#handleEnterGBKey inputState = " + count);
          if (count == 8 || count == 2) {
            handled = false;
          } else if (composing != null && composing.length() > 0) {
            if (is_ASCII && first_char > 0x80) {
              handled = false;
            } else {
              if (ic != null) {
                ic.commitText(composing, 1);
              }
              engine.reset();
            }
          } else {
				EngineUtils.logDebugTag("KeyAction", helper.getClass().getName() + 
						"#handleEnterGBKey sendDownUpKeyEvents(KeyEvent.KEYCODE_ENTER)");
				if (this != null) {
					sendNewline('\n');
				}

				engine.reset();
          }
          
        } else {
          sendNewline('\n');
        }
        tryAutoCommit();
        refreshCandidates();
        break;
      case 67:
      case 4115:
        if (this.skipNextDelete) {
          this.skipNextDelete = false;
        } else {
          handled = false;
          if (dataLoaded) {
            if ((pinyinEngine.getCount() == 8)) {
              pinyinEngine.sendKey2(8);
            }
            if (composingView != null) {
              String text = composingView.getComposingText();
              if (text != null) {
                int textLength = text.trim().length();
                if (textLength > 0) {
                  if (!this.deleteTracked) {
                    EngineUtils2.logKeyClick(context, "Delete");
                  }
                  if (textLength > 0) {
                    deleteTracked = true;
                  }
                }
              }
            }
            handled = pinyinEngine.sendKey2(4115);
            if (handled) {
              if (!deleteTracked && (!candidateContainer.isPopupWindowShowing())) {
                String key = modeProperties.key;
                if ("pinyin_NUMBERIC".equals(key) ||
                    key.contains("bihua_NUMBERIC") ||
                    "bpmf_NUMBERIC".equals(key)) {
                  EngineUtils.sendEventSimple(context, "DeleteIChars");
                }
              }
              refreshCandidates();
            }
          }
          if (!handled && !deleteTracked) {
            sendDownUpKeys(67);
          }
        }
        String val = pinyinEngine.getValue();
        if (val == null || val.length() == 0) {
          tryAutoCommit();
        }
        break;
      case 7730:
        handleCharKey(44);
        break;
      case 7731:
        handleCharKey(46);
        break;
      case 4120:
        if ("pinyin_NUMBERIC".equals(modeProperties.key)) {
          EngineUtils2.logKeyClick(context, "Devide");
        }
        handleCharKey(primaryCode);
        break;
      default:
        handleCharKey(primaryCode);
        break;
    }
  }

  private void clearComposing(boolean delete) {
    if (dataLoaded) {
      String composing = this.pinyinEngine.getValue();
      if (composing != null && !composing.equals("")) {
        String key = modeProperties.key;
        if ("pinyin_NUMBERIC".equals(key) ||
            key.contains("bihua_NUMBERIC") ||
            "bpmf_NUMBERIC".equals(key)) {
          EngineUtils.sendEventSimple(context, "ClearIChars");
          if (delete) {
            StatisticsAgent.onEvent(context, "Func", "ADeleteIChars");
          } else {
            StatisticsAgent.onEvent(context, "Func", "ClearIChars");
          }
        }
      }
      this.pinyinEngine.reset();
    }
    refreshCandidates();
  }

  @Override
  public final void onSelect(Candidate candidate) {
    if (dataLoaded && composingProvider != null && composingProvider.getText().length() > 0) {
      singleSpace = false;
      singleArmed = false;
    }
    InputConnection ic = getInputConnection();
    if (ic != null && candidate != null) {
      String text = candidate.getText();
      String output;
      if (candidate.getType() == 2) {
        output = text;
      } else {
        pinyinEngine.applyConfig(candidate);
        text = pinyinEngine.getPinyinText();
        output = pinyinEngine.convertText(text);
      }
      setMoreCandidates(false);
      boolean committed;
      if (text != null && output != null) {
        committed = ic.commitText(output, 1);
        symbolRecorder.query(text);
        candidateProvider.setUseExtra(true);
      } else {
        committed = false;
      }
      tryAutoCommit();
      refreshCandidates();
      if (committed) {
        String key = modeProperties.key;
        if ("abc".equals(key)) {
          EngineUtils.sendEventSimple(context, "ABCCharD_S");
          EngineUtils2.logCharDisplay(context, "SmartABC");
        } else {
          EngineUtils.sendEventSimple(context, "CharD_Can_" + key);
          EngineUtils2.logCharDisplay(context, "Can_" + key);
        }
        if (pinyinEngine.isSimplified() && !"bpmf_NUMBERIC".equals(key) && !"bpmf_EXPLICIT".equals(key)
            && !"cangjie_QWERTY".equals(key)) {
          EngineUtils.sendEventSimple(context, "CharD_STS");
          EngineUtils2.logCharDisplay(context, "STS");
        }
      }
      String composingText = composingView.getComposingText();
      if (composingText == null || "".equals(composingText.trim())) {
        String prefsMode = settingsItem.getMode();
        if (singleSpace) {
          inputService.reset();
          singleSpace = false;
          singleArmed = true;
        } else {
          if (prefsMode.equals("close")) {
            continuousSpace = false;
            singleSpace = false;
          } else if (prefsMode.equals("single")) {
            continuousSpace = true;
            singleSpace = true;
            singleArmed = true;
          } else if (prefsMode.equals("continuous")) {
            continuousSpace = true;
            singleSpace = false;
          }
          if (!continuousSpace) {
            inputService.reset();
          }
        }
      }
    }
  }

  @Override
  public final void onChooseCoincidingInfo(Candidate candidate) {
    if (candidate != null) {
      pinyinEngine.configureEngine(candidate);
      int type = candidate.getType();
      if (type == 255) {
        String text = candidate.getText();
        switch (candidate.getStart()) {
          case 0:
            EngineUtils2.logKeyClick(context, "Sym_1");
            break;
          case 1:
            EngineUtils2.logKeyClick(context, "Sym_2");
            break;
          case 2:
            EngineUtils2.logKeyClick(context, "Sym_3");
            break;
          case 3:
            EngineUtils2.logKeyClick(context, "Sym_4");
            break;
          default:
            EngineUtils2.logKeyClick(context, "Sym_Other");
        }
        onText(text);
      } else {
        refreshCandidates();
        if (type == 1) {
          EngineUtils.sendEventSimple(context, "Click_HW_bushou");
          StatisticsAgent.onEvent(context, "InputMode", "Bihua_Click_bushou");
        }
      }
    }
  }

  private void setMoreCandidates(boolean enabled) {
    if (moreCandidatesShown != enabled) {
      moreCandidatesShown = enabled;
      int position = moreCandidatesShown ? 1 : 0;
      candidateProvider.setPosition(position);
      if (toggleKey != null) {
        if (moreCandidatesShown) {
          toggleKey.label = onLabel;
        } else {
          toggleKey.label = offLabel;
        }
        keyboardView.invalidateKey(toggleKey);
      }
    }
  }

  private void saveSwitchPreference(boolean isLatinEnabled) {
    String preferenceKey = context.getResources().getString(R.string.gbime_extfeature_key_eng_abc_switch);
    SettingsStore.putBoolean(context, preferenceKey, isLatinEnabled);
    if (pinyinEngine != null) {
      pinyinEngine.setPunctuationMode(isLatinEnabled);
    }
  }

  private boolean handleCharKey(int keyCode) {
    char primaryCode = (char) keyCode;
    if (charMapper.isShifted()) {
      primaryCode = charMapper.toUpperChar(primaryCode);
    }
    if (dataLoaded) {
      primaryCode = charMapper.toLowerChar(primaryCode);
      int composingLenths = Math.max(pinyinEngine.getValue() != null ? pinyinEngine.getValue().length() : 0,
          composingView != null && composingView.getComposingText() != null ?
              composingView.getComposingText().length() : 0);
      if (composingLenths>= maxComposingLength && primaryCode != '\u1013') {
        if (!handler.hasMessages(206)) {
          handler.sendEmptyMessageDelayed(206, 200L);
        }
      } else {
        if ((pinyinEngine.getCount() == 8)) {
          pinyinEngine.sendKey2(8);
        }
        boolean accepted = pinyinEngine.sendKey2((char) primaryCode);
        String text = pinyinEngine.getPinyinText();
        if (text != null && text.length() > 0) {
          pinyinEngine.reset();
          InputConnection ic = getInputConnection();
          if (ic != null && ic.commitText(text, 1)) {
            EngineUtils.sendEventSimple(context, "ABCCharD_D");
            EngineUtils2.logCharDisplay(context, "UnsmartABC");
          }
        }
        if (modeProperties.enableCaps) {
          charMapper.resetShift(keyboardView);
        }
        if ((accepted)) {
          refreshCandidates();
        } else {
          sendDownUpKeys(67);
        }
      }
    } else {
      onText(String.valueOf(primaryCode));
    }
    return true;
  }

  private void processKeyAction(int key) {
    if (dataLoaded) {
      keyboardSet.getState(key);
      if (StateHolder.isEnabled()) {
        if (keyboardView != null) {
          if (keyboardView != null) {
            keyboardView.invalidateKeysNeed();
          }
        }
      }
    }
  }

  @Override
  public final void onSwipeLeft(int x) {
    if (dataLoaded) {
      this.processKeyAction(x);
    }
    if (deleteTracked) {
      if (composingView != null) {
        String text = composingView.getComposingText();
        if (text == null || "".equals(text.trim())) {
          StatisticsAgent.onEvent(context, "Func", "DeleteIChars");
        }
      }
    }
    deleteTracked = false;
  }

  final void updateCoincidingLayout() {
    if (coincidingLayout == null || coincidingContainer == null) {
      return;
    }
    if (keyboard == null) {
      return;
    }

    coincidingContainer.setShowCoindiding(false);

    if (modeProperties == null || modeProperties.getCoincideDefaultData() == null) {
      return;
    }

    int padding = keyboard.getPadding();
    coincidingLayout.setPadding(padding, padding, 0, 0);

    int keyWidth = (int) keyboard.getKeyOffset(3, 0, 0);
    int keyHeight = keyboard.getVerticalSpan(0, 2);

    ViewGroup.LayoutParams layoutParams = coincidingLayout.getLayoutParams();
    layoutParams.width = keyWidth + padding;
    layoutParams.height = padding + keyHeight;
    coincidingLayout.setLayoutParams(layoutParams);

    if (dataLoaded) {
      coincidingContainer.setDataProvider(dataProvider);
    } else {
      coincidingContainer.setDataProvider(null);
    }


    coincidingContainer.setShowCoindiding(true);

    loadCustomSymbols();
  }


  @Override
  public final String transform(String text) {
    String result = text;

    if (dataLoaded) {
      if (modeProperties.enableCaps && charMapper != null) {
        int shiftState = charMapper.getShiftState();
        boolean shifted = charMapper.isShiftActive();
        EngineHolder convertor = converter;

        if (result != null && !result.equals("") && shifted) {
          if (shiftState == 2) {
            result = result.toUpperCase();
          } else {
            // Capitalize only the first letter.
            char upperLetters[] = result.toCharArray();
            upperLetters[0] = result.toUpperCase().charAt(0);
            result = String.valueOf(upperLetters);
          }
        }
      }
    }

    if (pinyinEngine != null) {
      if (pinyinEngine.isSimplified()) {
        result = converter.lookup(result);
      }
    }

    return result;
  }

  @Override
  public final void onCreateView() {
    super.onCreateView();

    EngineUtils.logDebugTag(TAG, getClass().getName() + "#onFinishInput");

    if(host != null) {
    	host.hide();
    }
  }

  @Override
  public final void onCandidateContainerChanged(CandidateContainerTouch container) {
    super.onCandidateContainerChanged(container);
    inputService.setCandidateShown(false);
  }

  @Override
  public final void onFinishInputOptions(EditorInfo attribute, boolean restarting) {
    super.onFinishInputOptions(attribute, restarting);
    EngineUtils.logDebugTag(TAG, getClass().getName() + "#onStartInputView");

    boolean isLatinEnabled = readSwitchPreference();

    if (modeHelper != null) {
      modeHelper.switchRecentMode(context, keyboard);
      KeyActionHandler.toggleLatinMode(context, keyboardView, !isLatinEnabled);
      modeHelper.updateKeysForInput(context, keyboardView, keyboard, attribute, 0);
    }
    if (dataLoaded) {
      readAuxFlag();
      processKeyAction(4116);
      refreshCandidates();
    }
    tryAutoCommit();
  }

  @Override
  public final void onCreateCandidates() {
    applyKeyboard();
  }

  @Override
  public final SharedPreferences.OnSharedPreferenceChangeListener createPreferenceListener() {
    return this;
  }

  @Override
  public final void onCreateKeyboard() {
    if (keyboardView != null) {
      XueuSettings settings = XueuSettings.getInstance(context);
      XueuLayoutMetrics metrics = settings.getLayoutMetrics();
      String mode = settings.getMode();
      boolean isHalfScreen = metrics.loadHalfScreen();
      int widthScale = metrics.getScaledWidth(mode, isHalfScreen);
      int baseWidth = metrics.getAvailableWidth(mode, isHalfScreen);
      this.keyboardView.updateKeyboard(baseWidth, widthScale);
      if (coincidingContainer != null) {
        KeyboardLayout KeyboardLayout = keyboardView.getKeyboard();
        int padding = KeyboardLayout.getPadding();
        int verticalSpan = KeyboardLayout.getVerticalSpan(0, 2) + padding;
        int horizontalSpan = (int) KeyboardLayout.getKeyOffset(3, 0, 0) + padding;
        coincidingContainer.updateKeyboard(horizontalSpan, verticalSpan);
      }
      updateSuggestionState();
    }
  }

  @Override
  public final View createTopView() {
    rootView = (FrameLayout) getLayoutInflater().inflate(R.layout.gbime_bell_keyboard, null);
    coincidingLayout = (LinearLayout) rootView.findViewById(R.id.bell_coinciding_layout);
    coincidingContainer = (CoincidingContainer) coincidingLayout.findViewById(R.id.bell_coinciding_container);

    keyboardView = (GBKeyboardView) rootView.findViewById(R.id.bell_keyboard_view);
    keyboardView.setOnKeyboardActionListener(this);
    coincidingContainer.setCoincideActionListener(this);

    applyKeyboard();
    return rootView;
  }

  @Override
  public final void onSwipeDown(int x) {
    if (x == 4115) {
      clearComposing(true);
      skipNextDelete = true;
    }
  }

  @Override
  public final View createBottomView() {
    if (rootView == null) {
      createTopView();
    }
    rootView.setContentDescription("SnakeXueuInputMethod.keyboardView");
    return rootView;
  }

  @Override
  public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    String dataName = null;
    if (key.equals("CustomSymbol" + schemeId)) {
      loadCustomSymbols();
    } else if (key.equals("update_engine_data")) {
      dataName = sharedPreferences.getString(key, null);
      if (pinyinEngine == null || dataSession == null) {
        return;
      }
      if (dataName == null) {
        dataSession.loadData(this.dataName);
      } else {
        dataSession.loadData(dataName);
      }

      byte[] blobData = dataSession.getMainData();
      int data[] = new int[3];
      pinyinEngine.encodeBytes(blobData, data);
      if (data[0] != this.languageId) {
        Toast.makeText(context, "语言ID不对应, 无法切换数据", 0).show();
      } else {
        if (dataName == null) {
          Toast.makeText(context, "切换回原数据", 0).show();
        } else {
          Toast.makeText(context, "切换回指定数据:" + dataName, 0).show();
        }
        processKeyAction(4116);
        refreshCandidates();
        refreshCandidates();
        this.loadEngineData();
      }
    } else if (key.equals(context.getResources().getString(R.string.gbime_extfeature_key_eng_abc_switch))) {
      boolean isLatinEnabled = readSwitchPreference();
      if (modeHelper != null) {
        KeyActionHandler.toggleLatinMode(context, keyboardView, !isLatinEnabled);
      }
    }
  }

  @Override
  public final boolean onText(CharSequence text) {
    EngineUtils.logDebugTag(TAG, getClass().getName() + "#onText text = " + text);
    InputConnection ic = getInputConnection();
    if (ic != null) {
      if (dataLoaded) {
        int inputState = pinyinEngine.getCount();
        if (inputState == 0 || inputState == 7) {
          pinyinEngine.reset();
          refreshCandidates();
        } else {
          return false;
        }
      }
      if (text != null) {
        ic.commitText(text, 1);
      }
      tryAutoCommit();
    }
    return false;
  }

  @Override
  public final void updateTheme() {
    SoftValueCache cache = SoftValueCache.getInstance();
    java.util.Iterator iterator = themeKeys.iterator();
    while (iterator.hasNext()) {
      String key = (String) iterator.next();
      Object object = cache.get(key);
      if (object != null && (object instanceof BaseKeyboardView)) {
        BaseKeyboardView view = (BaseKeyboardView) object;
        view.updateTheme();
      }
    }

    if (keyboardView != null) {
      keyboardView.updateTheme();
    }
    if (composingView != null) {
      composingView.updateTheme();
    }
    if (coincidingContainer != null) {
      coincidingContainer.updateTheme();
    }
    if (charMapper != null) {
      charMapper.updateTheme();
    }
    updateCoincidingLayout();
  }
}
