/*
 * Hooks into the input method service as an InputMethodFeature. Every callback forwards unchanged
 * to the base class. The only local work is reading one string resource when the service is
 * created and keeping mContext in step with setContext. Each lifecycle, view, key and
 * extracted-text hook therefore behaves as InputMethodFeature defines, and any statistics logic
 * has to go around those super calls.
 */
package com.oblaren.inputmethod.statistics;

import com.oblaren.inputmethod.R;
import android.content.Context;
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

import com.oblaren.inputmethod.xueu.InputMethodFeature;

public class StatisticsFeature extends InputMethodFeature {
  /**
   * Holds the new_func_wo_activities string, loaded once in onCreate; it stays null until onCreate
   * has run.
   */
  private String mKeyWoActivities;
  
  /**
   * Apart from onCreate and setContext, each override passes its arguments straight to super and
   * returns the base result, so it does not change behaviour; these are the places where
   * per-callback work can be added.
   */
  public void onAppPrivateCommand(String action, Bundle data) { super.onAppPrivateCommand(action, data); }
  public void onBindInput() { super.onBindInput(); }
  public void onComputeInsets(InputMethodService.Insets outInsets)  { super.onComputeInsets(outInsets); }
  public void onConfigurationChanged(Configuration newConfig)  { super.onConfigurationChanged(newConfig); }
  public void onConfigureWindow(Window win, boolean isFullscreen, boolean isCandidatesOnly) {  super.onConfigureWindow(win, isFullscreen, isCandidatesOnly); }
  /**
   * mContext must already be set, through setContext or the base class, before onCreate runs,
   * because the resource lookup after super.onCreate dereferences it.
   */
  public void onCreate() { 
    super.onCreate();
    mKeyWoActivities = mContext.getResources().getString(R.string.new_func_wo_activities);
  }  
  public View onCreateCandidatesView()  { return super.onCreateCandidatesView(); }
  public View onCreateExtractTextView()  { return super.onCreateExtractTextView(); }
  public AbstractInputMethodService.AbstractInputMethodImpl onCreateInputMethodInterface()  { return super.onCreateInputMethodInterface(); }
  public AbstractInputMethodService.AbstractInputMethodSessionImpl onCreateInputMethodSessionInterface()  { return super.onCreateInputMethodSessionInterface(); }
  public View onCreateInputView()  { return super.onCreateInputView(); }
  public void onDestroy()  { super.onDestroy(); }
  public void onDisplayCompletions(CompletionInfo[] completions)  { super.onDisplayCompletions(completions); }
  public boolean onEvaluateFullscreenMode()  { return super.onEvaluateFullscreenMode(); }
  public boolean onEvaluateInputViewShown()  { return super.onEvaluateInputViewShown(); }
  public boolean onExtractTextContextMenuItem(int id)  { return super.onExtractTextContextMenuItem(id); }
  public void onExtractedCursorMovement(int dx, int dy)  { super.onExtractedCursorMovement(dx, dy); }
  public void onExtractedSelectionChanged(int start, int end)  { super.onExtractedSelectionChanged(start, end); }
  public void onExtractedTextClicked()  { super.onExtractedTextClicked(); }
  public void onExtractingInputChanged(EditorInfo ei)  { super.onExtractingInputChanged(ei); }
  
  public void onFinishCandidatesView(boolean finishingInput) {
    super.onFinishCandidatesView(finishingInput); 
  }
  public void onFinishInput()  { super.onFinishInput(); }
  public void onFinishInputView(boolean finishingInput)  { super.onFinishInputView(finishingInput); }
  public void onInitializeInterface()  { super.onInitializeInterface(); }
  /**
   * Key callbacks return the base result unchanged, so InputMethodFeature alone decides whether a
   * key is consumed.
   */
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    return super.onKeyDown(keyCode, event);  
  }
  public boolean onKeyLongPress(int keyCode, KeyEvent event) { return super.onKeyLongPress(keyCode, event); }
  public boolean onKeyMultiple(int keyCode, int count, KeyEvent event) { return super.onKeyMultiple(keyCode, count, event); }
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    return super.onKeyUp(keyCode, event);
  }
  public boolean onShowInputRequested(int flags, boolean configChange)  { return super.onShowInputRequested(flags, configChange); }
  public void onStartCandidatesView(EditorInfo info, boolean restarting)  { super.onStartCandidatesView(info, restarting); }
  public void onStartInput(EditorInfo attribute, boolean restarting)  { super.onStartInput(attribute, restarting); }
  /**
   * Forwards info and restarting unchanged; this class keeps no state for each editor.
   */
  public void onStartInputView(EditorInfo info, boolean restarting)  { 
      super.onStartInputView(info, restarting); 
      
  }
  public boolean onTrackballEvent(MotionEvent event)  { return super.onTrackballEvent(event); }
  public void onUnbindInput()  { super.onUnbindInput(); }
  public void onUpdateCursor(Rect newCursor)  { super.onUpdateCursor(newCursor); }
  public void onUpdateExtractedText(int token, ExtractedText text)  { super.onUpdateExtractedText(token, text); }
  public void onUpdateExtractingViews(EditorInfo ei)  { super.onUpdateExtractingViews(ei); }
  public void onUpdateExtractingVisibility(EditorInfo ei)  { super.onUpdateExtractingVisibility(ei); }
  
  /**
   * All six offsets go to super in the same order; old and new selection pairs must not be
   * swapped, or the base class sees reversed cursor moves.
   */
  public void onUpdateSelection(int oldSelStart, int oldSelEnd,
          int newSelStart, int newSelEnd,
          int candidatesStart, int candidatesEnd) {
    super.onUpdateSelection(oldSelStart, oldSelEnd,
	                        newSelStart, newSelEnd,
	                        candidatesStart, candidatesEnd);
  }
  
  public void onWindowHidden()  { super.onWindowHidden(); }
  public void onWindowShown()   { super.onWindowShown(); }
  /**
   * Updates mContext after the base call, so the resource lookup in onCreate uses the newest
   * context.
   */
  public void setContext(Context newContext)  { super.setContext(newContext); mContext = newContext; }
}
