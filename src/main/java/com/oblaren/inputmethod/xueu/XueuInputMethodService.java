/*
 * Bridges the platform input method lifecycle to an optional XueuBaseController held in feature.
 * Each overridden callback logs its name through EngineUtils.logDebugTag and usually runs the
 * InputMethodService implementation first. It then calls one controller method, skipping that call
 * when feature is null, so the service then behaves as a plain InputMethodService. The controller
 * shapes results in only a few places: the input and candidates views, whether the input view is
 * shown, the extract menu result, and key-down and trackball handling. Elsewhere the controller's
 * return values are discarded and the superclass result is returned.
 */
package com.oblaren.inputmethod.xueu;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.inputmethodservice.AbstractInputMethodService;
import android.inputmethodservice.InputMethodService;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;

import com.oblaren.gbime.engine.EngineUtils;
import com.oblaren.inputmethod.theme.ThemeListener;

/**
 * The ThemeListener methods here have empty bodies, so theme changes have no effect unless a
 * subclass overrides them.
 */
public class XueuInputMethodService
    extends InputMethodService implements ThemeListener {

  // controller notified of the service's lifecycle callbacks, may be null
  protected XueuBaseController feature;

  public void setThemeName(String name) {
  }

  @Override
  public void updateTheme() {
  }

  public void applyEditorInfo(
      EditorInfo editor, String s) {
  }

  public final XueuBaseController getFeature() {
    return feature;
  }

  public void clearState() {
  }

  public void switchLayout(
      String s, String s1) {
  }

  public void switchMode(String s) {
    // Passing null as the layout argument routes mode switches through whatever switchLayout the
    // runtime class provides.
    switchLayout(s, (String)null);
  }

  public void switchInputMode(String s, String s1, boolean flag) {
  }

  public void setCandidateShown(boolean flag) {
  }

  public void release() {}

  public void reset() {
  }

  @Override
  public void onAppPrivateCommand(
      String action, Bundle data) {
    EngineUtils.logDebugTag("XueuInputMethodService", 
        getClass().getName() + "#onAppPrivateCommand " +
        "action = " + action);
    // The controller's onConfigChanged is called only after the platform has processed the private
    // command.
    super.onAppPrivateCommand(action, data);
    if (this.feature != null) {
      this.feature.onConfigChanged();
    }
  }

  @Override
  public void onBindInput() {
    EngineUtils.logDebugTag("XueuInputMethodService", 
        getClass().getName() + "#onBindInput");
    super.onBindInput();
    if (this.feature != null) {
      feature.onDestroyView();
    }
  }

  @Override
  public void onComputeInsets(InputMethodService.Insets insets) {
    EngineUtils.logDebugTag("XueuInputMethodService", 
        getClass().getName() + "#onComputeInsets");
    super.onComputeInsets(insets);
    if (this.feature != null) {
      this.feature.onUnbindInput();
    }
  }

  @Override
  public void onConfigurationChanged(
      Configuration configuration) {
    EngineUtils.logDebugTag("XueuInputMethodService", 
        getClass().getName() + "#onConfigurationChanged");
    super.onConfigurationChanged(configuration);
  }

  @Override
  public void onConfigureWindow(
      Window window, boolean flag, boolean flag1) {
    EngineUtils.logDebugTag("XueuInputMethodService", 
        getClass().getName() + "#onConfigureWindow");
    super.onConfigureWindow(window, flag, flag1);
    if (this.feature != null) {
      this.feature.onBindInput();
    }
  }

  @Override
  public void onCreate() {
    EngineUtils.logDebugTag("XueuInputMethodService", 
        getClass().getName() + "#onCreate");
    super.onCreate();
  }

  @Override
  public View onCreateCandidatesView() {
    EngineUtils.logDebugTag("XueuInputMethodService", 
        getClass().getName() + "#onCreateCandidatesView");
    // The platform view created here is discarded. With a controller, the returned view comes from
    // createCompletionView; without one, super is asked a second time.
    super.onCreateCandidatesView();
    return this.feature != null ?
        this.feature.createCompletionView() : super.onCreateCandidatesView();
  }

  @Override
  public View onCreateExtractTextView() {
    EngineUtils.logDebugTag("XueuInputMethodService", 
        getClass().getName() + "#onCreateExtractTextView");
    if (this.feature != null) {
      // Called only for the controller's side effects; its result is unused, and the platform
      // extract view is returned either way.
      this.feature.createCandidateView();
    }
    return super.onCreateExtractTextView();
  }

  @Override
  public AbstractInputMethodService.AbstractInputMethodImpl  onCreateInputMethodInterface() {
    EngineUtils.logDebugTag("XueuInputMethodService", 
        getClass().getName() + "#" +
        "onCreateInputMethodInterface");
    if (this.feature != null) {
      // As with the extract view, the controller call's result is ignored and the platform
      // interface object is returned.
      this.feature.createInputMethodImpl();
    }
    return super.onCreateInputMethodInterface();
  }

  @Override
  public AbstractInputMethodService.AbstractInputMethodSessionImpl onCreateInputMethodSessionInterface() {
    EngineUtils.logDebugTag("XueuInputMethodService", 
        getClass().getName() + "#" +
        "onCreateInputMethodSessionInterface");
    if (this.feature != null) {
      this.feature.createSessionImpl();
    }
    return super.onCreateInputMethodSessionInterface();
  }

  @Override
  public View onCreateInputView() {
    EngineUtils.logDebugTag("XueuInputMethodService", 
        getClass().getName() + "#onCreateInputView");
    // The first super result is thrown away; when a controller is set, the view from createTopView
    // is returned instead.
    super.onCreateInputView();

    return this.feature != null ?
        this.feature.createTopView() : super.onCreateInputView();
  }

  @Override
  public void onDestroy() {
    EngineUtils.logDebugTag("XueuInputMethodService", 
        getClass().getName() + "#onDestroy");
    // Platform teardown runs before the controller's onInputFinished, so the controller still gets
    // its call after the service has been torn down.
    super.onDestroy();
    if (feature != null) {
      feature.onInputFinished();
    }
  }

  @Override
  public void onDisplayCompletions(CompletionInfo[] completions) {
    EngineUtils.logDebugTag("XueuInputMethodService", 
        getClass().getName() + "#onDisplayCompletions");
    super.onDisplayCompletions(completions);
    if (this.feature != null) {
      this.feature.onFinishInput();
    }
  }

  @Override
  public boolean onEvaluateFullscreenMode() {
    EngineUtils.logDebugTag("XueuInputMethodService", 
        getClass().getName() + "#onEvaluateFullscreenMode");
    return super.onEvaluateFullscreenMode();
  }

  @Override
  public boolean onEvaluateInputViewShown() {
    EngineUtils.logDebugTag("XueuInputMethodService", 
        getClass().getName() + "#onEvaluateInputViewShown");
    // The controller can force the input view on but not off. A true result from
    // supportsCandidates is returned directly, and a false one falls back to the platform
    // decision.
    super.onEvaluateInputViewShown();
    boolean shown = false;
    if (this.feature != null) {
      shown = this.feature.supportsCandidates();
    }
    return !shown ? super.onEvaluateInputViewShown() : shown;
  }

  @Override
  public boolean onExtractTextContextMenuItem(int i) {
    EngineUtils.logDebugTag("XueuInputMethodService", 
        getClass().getName() + "#onExtractTextContextMenuItem id = " + i);
    // super runs first, and hasPendingCandidates is called even when super returned true. The
    // controller can only turn false into true: for example, super false and pending true gives
    // true.
    boolean menu = super.onExtractTextContextMenuItem(i);
    if (this.feature != null) {
      menu = this.feature.hasPendingCandidates() || menu;
    }
    return menu;
  }

  @Override
  public void onExtractedCursorMovement(int dx, int dy) {
    EngineUtils.logDebugTag("XueuInputMethodService", 
        getClass().getName() + "#onExtractedCursorMovement " +
        "dx = " + dx + " and dy = " + dy);
    super.onExtractedCursorMovement(dx, dy);
    if (this.feature != null) {
      this.feature.onComposingCleared();
    }
  }

  @Override
  public void onExtractedSelectionChanged(int start, int end) {
    EngineUtils.logDebugTag("XueuInputMethodService", 
        getClass().getName() + "#onExtractedSelectionChanged " +
        "start = " + start + " and end = " + end);
    super.onExtractedSelectionChanged(start, end);
    if (this.feature != null) {
      this.feature.onKeyboardReset();
    }
  }

  @Override
  public void onExtractedTextClicked() {
    EngineUtils.logDebugTag("XueuInputMethodService", 
        getClass().getName() + "#onExtractedTextClicked");
    super.onExtractedTextClicked();
    if (this.feature != null) {
      this.feature.onCandidatesUpdated();
    }
  }

  @Override
  public void onExtractingInputChanged(EditorInfo ei) {
    EngineUtils.logDebugTag("XueuInputMethodService", 
        getClass().getName() + "#onExtractingInputChanged");
    super.onExtractingInputChanged(ei);
    if (this.feature != null) {
      this.feature.onExtractingInput();
    }
  }

  @Override
  public void onFinishCandidatesView(boolean finishingInput) {
    EngineUtils.logDebugTag("XueuInputMethodService", 
        getClass().getName() + "#onFinishCandidatesView " +
        "finishingInput = " + finishingInput);
    super.onFinishCandidatesView(finishingInput);
    if (this.feature != null) {
      this.feature.onPause();
    }
  }

  @Override
  public void onFinishInput() {
    EngineUtils.logDebugTag("XueuInputMethodService", 
        getClass().getName() + "#onFinishInput");
    super.onFinishInput();
    if (feature != null) {
      feature.onCreateView();
    }
  }

  @Override
  public void onFinishInputView(boolean finishingInput) {
    EngineUtils.logDebugTag("XueuInputMethodService", 
        getClass().getName() + "#onFinishInputView " +
        "finishingInput = " + finishingInput);
    super.onFinishInputView(finishingInput);
    if (feature != null) {
      // finishingInput is passed straight to setActive, so setActive receives true when the whole
      // input session is ending rather than only the view.
      this.feature.setActive(finishingInput);
    }
  }

  @Override
  public void onInitializeInterface() {
    EngineUtils.logDebugTag("XueuInputMethodService", 
        getClass().getName() + "#onInitializeInterface");
    super.onInitializeInterface();
    if (feature != null) {
      feature.onUpdateKeyboard();
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
    EngineUtils.logDebugTag("XueuInputMethodService", 
        getClass().getName() + "#onKeyDown keyCode = " + keyCode);
    // The controller sees the key first. If onKeyEvent returns true, the platform onKeyDown is
    // skipped and true is returned; otherwise the platform decides.
    boolean result = false;
    if (feature != null) {
      result = feature.onKeyEvent(keyCode, keyEvent);
    }
    return !result ? super.onKeyDown(keyCode, keyEvent) : result;
  }
  @Override
  public boolean onKeyLongPress(int keyCode, KeyEvent keyEvent) {
    EngineUtils.logDebugTag("XueuInputMethodService", 
        getClass().getName() + "#onKeyLongPress " + 
        "keyCode = " + keyCode);
    if (this.feature != null) {
      // The controller's answer is discarded, and the platform alone decides the long-press
      // result.
      this.feature.isHandwriteMode();
    }
    return super.onKeyLongPress(keyCode, keyEvent);
  }

  @Override
  public boolean onKeyMultiple(
      int keyCode, int repeat, KeyEvent keyEvent) {
    EngineUtils.logDebugTag("XueuInputMethodService", 
        getClass().getName() + "#onKeyMultiple keyCode = " + keyCode);
    if (this.feature != null) {
      // As for long press, the controller query does not affect the returned value.
      this.feature.isSplitKeyboard();
    }
    return super.onKeyMultiple(keyCode, repeat, keyEvent);
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
    EngineUtils.logDebugTag("XueuInputMethodService", 
        getClass().getName() + "#onKeyUp keyCode = " + keyCode);
    if (this.feature != null) {
      this.feature.isFullscreenMode();
    }
    return super.onKeyUp(keyCode, keyEvent);
  }

  @Override
  public boolean onShowInputRequested(int flags, boolean configChange) {
    EngineUtils.logDebugTag("XueuInputMethodService", 
        getClass().getName() + "#onShowInputRequested " + 
        "flags = " + flags + " and configChange = " + configChange);
    // super is called twice; only the second call's result is returned, and the controller query
    // in between does not change it.
    super.onShowInputRequested(flags, configChange);
    if (this.feature != null) {
      this.feature.isDisabled();
    }
    return super.onShowInputRequested(flags, configChange);
  }

  @Override
  public void onStartCandidatesView(EditorInfo editor, boolean restarting) {
    EngineUtils.logDebugTag("XueuInputMethodService", 
        getClass().getName() + "#onStartCandidatesView");
    super.onStartCandidatesView(editor, restarting);
    if (this.feature != null) {
      this.feature.onRecycle();
    }
  }

  @Override
  public void onStartInput(EditorInfo editor, boolean restarting) {
    EngineUtils.logDebugTag("XueuInputMethodService", 
        getClass().getName() + "#onStartInput");
    super.onStartInput(editor, restarting);
    if (feature != null) {
      // The controller receives the same EditorInfo and restarting flag after the platform handler
      // has run.
      feature.onStartInputOptions(editor, restarting);
    }
  }

  @Override
  public void onStartInputView(
      EditorInfo editor, boolean restarting) {
    EngineUtils.logDebugTag("XueuInputMethodService", 
        getClass().getName() + "#onStartInputView");
    super.onStartInputView(editor, restarting);
    if (feature != null) {
      // Following the platform contract, restarting is true when input restarts on the same editor
      // rather than on a new one.
      feature.onFinishInputOptions(editor, restarting);
    }
  }

  @Override
  public boolean onTrackballEvent(MotionEvent event) {
    EngineUtils.logDebugTag("XueuInputMethodService", 
        getClass().getName() + "#onTrackballEvent");
    boolean handled = false;
    if (this.feature != null) {
      // A true isKeyboardVisible consumes the trackball event without calling the platform
      // handler; otherwise the platform result is returned.
      handled = this.feature.isKeyboardVisible();
    }
    return !handled ? super.onTrackballEvent(event) : handled;
  }

  @Override
  public void onUnbindInput() {
    EngineUtils.logDebugTag("XueuInputMethodService", 
        getClass().getName() + "#onUnbindInput");
    super.onUnbindInput();
    if (this.feature != null) {
      this.feature.onStartInputView();
    }
  }

  @Override
  public void onUpdateCursor(Rect newCursor) {
    EngineUtils.logDebugTag("XueuInputMethodService", 
        getClass().getName() + "#onUpdateCursor ");
    super.onUpdateCursor(newCursor);
    if (this.feature != null) {
      this.feature.onWindowHidden();
    }
  }

  @Override
  public void onUpdateExtractedText(int token, ExtractedText text) {
    EngineUtils.logDebugTag("XueuInputMethodService", 
        getClass().getName() + "#onUpdateExtractedText");
    super.onUpdateExtractedText(token, text);
    if (this.feature != null) {
      this.feature.onWindowShown();
    }
  }

  @Override
  public void onUpdateExtractingViews(EditorInfo ei) {
    EngineUtils.logDebugTag("XueuInputMethodService", 
        getClass().getName() + "#onUpdateExtractingViews ei = " + ei);
    super.onUpdateExtractingViews(ei);
    if (this.feature != null) {
      this.feature.onHideCandidates();
    }
  }

  @Override
  public void onUpdateExtractingVisibility(EditorInfo info) {
    EngineUtils.logDebugTag("XueuInputMethodService", 
        getClass().getName() + "#onUpdateExtractingVisibility ei = " + info);
    super.onUpdateExtractingVisibility(info);
    if (this.feature != null) {
      this.feature.onShowCandidates();
    }
  }

  @Override
  public void onUpdateSelection(
      int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd,
      int candidatesStart, int candidatesEnd) {
    EngineUtils.logDebugTag("XueuInputMethodService", 
        getClass().getName() + "#onUpdateSelection");
    super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd,
        candidatesStart, candidatesEnd);
    if (feature != null) {
      // The six selection values are passed unchanged in the platform's order; per the platform
      // contract, candidatesStart and candidatesEnd are -1 when there is no composing region.
      feature.setInputGeometry(oldSelStart, oldSelEnd, newSelStart, newSelEnd,
          candidatesStart, candidatesEnd);
    }
  }

  @Override
  public void onWindowHidden() {
    EngineUtils.logDebugTag("XueuInputMethodService", 
        getClass().getName() + "#onWindowHidden");
    super.onWindowHidden();
    if (this.feature != null) {
      // The controller's onInitialize runs after the platform handler each time the window is
      // hidden.
      this.feature.onInitialize();
    }
  }

  @Override
  public void onWindowShown() {
    EngineUtils.logDebugTag("XueuInputMethodService", 
        getClass().getName() + "#onWindowShown");
    super.onWindowShown();
    if (this.feature != null) {
      // The platform handler runs before the controller's onResume, the same order used when the
      // window is hidden.
      this.feature.onResume();
    }
  }

}
