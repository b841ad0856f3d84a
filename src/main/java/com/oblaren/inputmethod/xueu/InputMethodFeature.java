/*
 * Provides a base set of input method hooks, one per InputMethodService callback, that subclasses
 * override only where they need behaviour. Every hook here does nothing. View and interface
 * factories return null. Key, extract-menu and show-request handlers return false. The input view
 * is reported as shown, fullscreen as off, and trackball events as handled. The only state is the
 * Context stored by setContext, which subclasses read through mContext.
 */
package com.oblaren.inputmethod.xueu;

public class InputMethodFeature {
  private static final java.lang.String TAG = "Feature";
  /**
   * Null until setContext is called, and nothing in this class checks it, so subclass code that
   * reads it needs setContext to have run first.
   */
  protected android.content.Context mContext;

  public InputMethodFeature() {
  }

  public void setContext(android.content.Context context) {
    mContext = context;
  }

  public void onCreate() {
  }

  public void onInitializeInterface() {
  }

  /**
   * A null result means this hook supplies no input view of its own; the candidates and extract
   * view hooks below follow the same convention.
   */
  public android.view.View onCreateInputView() {
    return null;
  }

  public android.view.View onCreateCandidatesView() {
    return null;
  }

  public android.view.View onCreateExtractTextView() {
    return null;
  }

  public android.inputmethodservice.AbstractInputMethodService.AbstractInputMethodImpl onCreateInputMethodInterface() {
    return null;
  }

  public android.inputmethodservice.AbstractInputMethodService.AbstractInputMethodSessionImpl onCreateInputMethodSessionInterface() {
    return null;
  }

  public void onStartInput(android.view.inputmethod.EditorInfo editorinfo, boolean flag) {
  }

  public void onFinishInput() {
  }

  public void onStartInputView(android.view.inputmethod.EditorInfo editorinfo, boolean flag) {
  }

  public void onFinishInputView(boolean flag) {
  }

  public void onStartCandidatesView(android.view.inputmethod.EditorInfo editorinfo, boolean flag) {
  }

  public void onFinishCandidatesView(boolean flag) {
  }

  public void onUpdateCursor(android.graphics.Rect rect) {
  }

  public void onBindInput() {
  }

  public void onUnbindInput() {
  }

  public void onDisplayCompletions(android.view.inputmethod.CompletionInfo completions[]) {
  }

  public void onAppPrivateCommand(java.lang.String s, android.os.Bundle bundle) {
  }

  /**
   * Returning false reports the key as not consumed; the other key hooks use the same default.
   */
  public boolean onKeyDown(int i, android.view.KeyEvent keyevent) {
    return false;
  }

  public boolean onKeyUp(int i, android.view.KeyEvent keyevent) {
    return false;
  }

  public boolean onKeyLongPress(int i, android.view.KeyEvent keyevent) {
    return false;
  }

  public boolean onKeyMultiple(int i, int j, android.view.KeyEvent keyevent) {
    return false;
  }

  /**
   * Unlike the key hooks, this default returns true, so every trackball event counts as consumed
   * unless a subclass overrides it.
   */
  public boolean onTrackballEvent(android.view.MotionEvent motionevent) {
    return true;
  }

  public void onUpdateExtractingViews(android.view.inputmethod.EditorInfo editorinfo) {
  }

  public void onUpdateExtractingVisibility(android.view.inputmethod.EditorInfo editorinfo) {
  }

  public void onUpdateSelection(int i, int j, int k, int l, int i1, int j1) {
  }

  public void onExtractedCursorMovement(int i, int j) {
  }

  public boolean onExtractTextContextMenuItem(int i) {
    return false;
  }

  public void onExtractedSelectionChanged(int i, int j) {
  }

  public void onExtractedTextClicked() {
  }

  public void onExtractingInputChanged(android.view.inputmethod.EditorInfo editorinfo) {
  }

  public void onDestroy() {
  }

  /**
   * Defaults to keeping the input view shown, while fullscreen mode defaults to off.
   */
  public boolean onEvaluateInputViewShown() {
    return true;
  }

  public boolean onEvaluateFullscreenMode() {
    return false;
  }

  public void onComputeInsets(android.inputmethodservice.InputMethodService.Insets insets) {
  }

  public boolean onShowInputRequested(int i, boolean flag) {
    return false;
  }

  public void onConfigurationChanged(android.content.res.Configuration configuration) {
  }

  public void onConfigureWindow(android.view.Window window, boolean flag, boolean flag1) {
  }

  public void onWindowShown() {
  }

  public void onWindowHidden() {
  }

  public void onUpdateExtractedText(int i, android.view.inputmethod.ExtractedText extractedtext) {
  }

  /**
   * The platform InputMethodService has no such callback; this default ignores the mode switch
   * request.
   */
  public void switchInputMode(java.lang.String s, java.lang.String s1, boolean flag) {
  }
}
