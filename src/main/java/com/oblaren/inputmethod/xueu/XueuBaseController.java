/*
 * Supplies a base controller whose lifecycle and event hooks do nothing and whose query methods
 * return fixed defaults, so a subclass overrides only what it needs. Collaborators such as the
 * host, candidate container, toolbar, composing view and shared keyboard properties are injected
 * through setters and kept in protected or public fields. The final helper methods forward to the
 * XueuInputMethodService given at construction or through setInputService. Each helper that
 * forwards checks that reference for null first, and does nothing or returns null when it is
 * absent. The InputMethodChecker and ThemeListener contracts are met with fixed answers and an
 * empty theme update.
 */
package com.oblaren.inputmethod.xueu;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.inputmethodservice.AbstractInputMethodService;
import android.os.SystemClock;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputBinding;
import android.view.inputmethod.InputConnection;

import com.oblaren.gbime.engine.EngineUtils;
import com.oblaren.inputmethod.ComposingController;
import com.oblaren.inputmethod.Tagged;
import com.oblaren.inputmethod.candidate.CandidateContainerTouch;
import com.oblaren.inputmethod.candidate.InputMethodChecker;
import com.oblaren.inputmethod.candidate.ToolbarView;
import com.oblaren.inputmethod.composing.ComposingView;
import com.oblaren.inputmethod.theme.ThemeListener;
import com.oblaren.inputmethod.xueu.config.KeyboardProperties;

public class XueuBaseController implements InputMethodChecker, ThemeListener
{
    /**
     * Stores the service only; the other collaborators stay null until their setters run, so
     * overriding hooks cannot assume they are set.
     */
    public XueuBaseController(final XueuInputMethodService inputService)
    {
        this.inputService = inputService;
    }
    
    /**
     * Shared keyboard properties injected by setStateHolder; null until then.
     */
    protected KeyboardProperties stateHolder;
    protected ComposingController host;
    /**
     * Public and reassignable through setInputService; each helper that forwards to it tests it
     * for null before use.
     */
    public XueuInputMethodService inputService = null;
    protected CandidateContainerTouch candidateContainer;
    public ToolbarView toolbar;
    protected ComposingView composingView;

    /**
     * Last value given to setCurrentText; null until the first call. Only this class's getter and
     * setter touch it.
     */
    private String _currentText;

    public void onInitialize()
    {
    }

    public void onAttach()
    {
    }

    public void onCreateView()
    {
    }

    public void onDestroyView()
    {
    }

    public void onCreateCandidates()
    {
    }

    public void onStartInputView()
    {
    }

    public void onFinishInput()
    {
    }

    public void onWindowShown()
    {
    }

    public void onWindowHidden()
    {
    }

    /**
     * Default answers: not handwriting, not split and not fullscreen; a subclass overrides them to
     * report otherwise.
     */
    public boolean isHandwriteMode()
    {
        return false;
    }

    public boolean isSplitKeyboard()
    {
        return false;
    }

    public boolean isFullscreenMode()
    {
        return false;
    }

    /**
     * By default the keyboard reports itself as visible, and supportsCandidates below likewise
     * reports true.
     */
    public boolean isKeyboardVisible()
    {
        return true;
    }

    public void onConfigChanged()
    {
    }


    public void onKeyboardReset()
    {
    }

    public void onCandidatesUpdated()
    {
    }

    public void onComposingCleared()
    {
    }

    public boolean hasPendingCandidates()
    {
        return false;
    }

    public void onShowCandidates()
    {
    }

    public void onHideCandidates()
    {
    }

    public void onDestroy()
    {
    }

    /**
     * Returns null by default; a subclass supplies its own implementation objects when needed.
     */
    public AbstractInputMethodService.AbstractInputMethodImpl createInputMethodImpl()
    {
        return null;
    }

    public AbstractInputMethodService.AbstractInputMethodSessionImpl createSessionImpl()
    {
        return null;
    }

    public void onRecycle()
    {
    }

    public void onExtractingInput()
    {
    }

    public void setHost(final ComposingController host)
    {
        this.host = host;
    }

    public void setCandidateContainer(final CandidateContainerTouch container)
    {
        candidateContainer = container;
    }

    public void setToolbar(final ToolbarView toolbar)
    {
        this.toolbar = toolbar;
    }

    public void setComposingView(final ComposingView composeView)
    {
        composingView = composeView;
    }

    public final void setInputService(final XueuInputMethodService inputService)
    {
        this.inputService = inputService;
    }

    public void setStateHolder(final KeyboardProperties shared)
    {
        stateHolder = shared;
    }

    /**
     * Forwards the input type and soft-key value unchanged to the service's switchLayout; a null
     * service makes the call a no-op.
     */
    public final void commitPair(final String inputType, final String softKey)
    {
        if (inputService != null) {
            inputService.switchLayout(inputType, softKey);
        }
    }

    public void setActive(boolean active)
    {
    }

    public boolean onKeyEvent(int keyCode, KeyEvent keys)
    {
        return false;
    }

    public void onPause()
    {
    }

    public void onResume()
    {
    }

    public void onUnbindInput()
    {
    }

    public boolean supportsCandidates()
    {
        return true;
    }

    public View createCandidateView()
    {
        return null;
    }

    /**
     * Accepts every tagged object, so the default checker filters nothing out.
     */
    @Override
    public boolean isSupported(final Tagged obj)
    {
        return true;
    }

    public void onBindInput()
    {
    }

    public void onUpdateKeyboard()
    {
    }

    public void onInputFinished()
    {
    }

    public void onCandidateContainerChanged(final CandidateContainerTouch container)
    {
    }

    public boolean isDisabled()
    {
        return false;
    }

    /**
     * Inverts the flag because the service call takes a shown value: hidden true becomes shown
     * false.
     */
    public final void setCandidatesHidden(final boolean hidden)
    {
        if (inputService != null) {
            inputService.setCandidatesViewShown(!hidden);
        }
    }

    /**
     * No tagged object is reported as the default here.
     */
    @Override
    public boolean isDefault(final Tagged obj)
    {
        return false;
    }

    public View createTopView()
    {
        return null;
    }

    public View createBottomView()
    {
        return null;
    }

    public View createCompletionView()
    {
        return null;
    }

    public final void handleKeyText(final String str)
    {
    }
    
    public void onStartInputOptions(EditorInfo editor, boolean startInputView)
    {
    }

    public void onFinishInputOptions(EditorInfo editor, boolean restarting)
    {
    }

    public final String getCurrentText()
    {
        return _currentText;
    }

    /**
     * Not final, unlike the getter, so subclasses can intercept updates.
     */
    public void setCurrentText(final String text)
    {
        _currentText = text;
    }

    public void onCreateKeyboard()
    {
    }

    /**
     * Returns null when no service is attached rather than throwing, so callers must handle a null
     * inflater.
     */
    public final LayoutInflater getLayoutInflater()
    {
        LayoutInflater inflater = null;
        if (inputService != null) {
            inflater = inputService.getLayoutInflater();
        }
        return inflater;
    }

    /**
     * The service window is the Dialog that hosts the input method's views; null without a
     * service.
     */
    public final Dialog getWindowDialog()
    {
        Dialog dialog = null;
        if (inputService != null) {
            dialog = inputService.getWindow();
        }
        return dialog;
    }

    /**
     * Prefers the service's current input connection and, if that is null, falls back to the
     * connection of the current input binding; null when neither exists or no service is attached.
     */
    public final InputConnection getInputConnection()
    {
        InputConnection inputConnection = null;
        if (inputService != null) {
            inputConnection = inputService.getCurrentInputConnection();
            if (inputConnection == null && inputService != null) {
                InputBinding binding = null;
                binding = inputService.getCurrentInputBinding();
                if (binding != null) {
                    inputConnection = binding.getConnection();
                }
            }
        }
        return inputConnection;
    }

    /**
     * Editor info of the field currently being edited, or null without a service.
     */
    public final EditorInfo getInputEditorInfo()
    {
        EditorInfo info = null;
        if (inputService != null) {
            info = inputService.getCurrentInputEditorInfo();
        }
        return info;
    }

    public final void switchToMode(final String mode)
    {
        if (inputService != null) {
            inputService.switchMode(mode);
        }
    }

    public SharedPreferences.OnSharedPreferenceChangeListener createPreferenceListener()
    {
        return null;
    }
    
    /**
     * Hands the editor info and soft-key value to the service's applyEditorInfo; no-op without a
     * service.
     */
    public final void startInputWith(EditorInfo editor, String softKey)
    {
        if (inputService != null) {
            inputService.applyEditorInfo(editor, softKey);
        }
    }

    @Override
    public void updateTheme()
    {
    }

    public final void sendNewline(final char ch)
    {
        if (inputService != null) {
            inputService.sendKeyChar('\n');
        }
    }

    public final void sendDownUpKeys(final int keyCode)
    {
        // Logs the key code with the concrete class name, so the subclass that sent it shows in
        // the log.
        EngineUtils.logDebug("XueuInputMethod", this.getClass().getName() + "#sendDownUpKeyEvents:" + keyCode);
        boolean done = false;
        if (inputService != null) {
            // The service sends both the down and the up event for the key code; done records that
            // this path ran.
            inputService.sendDownUpKeyEvents(keyCode);
            done= true;
        }
        if (!done) {
            // Without a service, send the down/up pair through the input connection
            InputConnection conn = getInputConnection();
            if (conn != null) {
                final long downtime = SystemClock.uptimeMillis();
                conn.sendKeyEvent(new KeyEvent(downtime, downtime, KeyEvent.ACTION_DOWN, keyCode, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE));
                conn.sendKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), downtime, KeyEvent.ACTION_UP, keyCode, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE));
            }
        }
    }

    /**
     * Hides the whole input method window through the service.
     */
    public final void dismissWindow()
    {
        if (inputService != null) {
            inputService.hideWindow();
        }
    }

    public void onConfigurationChanged(final Configuration newConfig)
    {
    }

    /**
     * Receives the input view height, the candidate bounds and the candidate count; ignored by
     * default.
     */
    public void setInputGeometry(final int inputViewHeight, final int candidatesLeft,
    final int candidatesTop, final int candidatesRight, final int candidatesBottom, final int candidatesCount)
    {
    }
}
