/*
 * Applies keyboard-level effects of mode and input changes. It marks keys sticky or locked, sets
 * the shift key's look from the editor's options, and builds the space key's two labels from the
 * current and previous Chinese modes. If the stored previous mode is no longer enabled, it
 * replaces it. Space presses are resolved from the engine's count: an idle engine types a space,
 * while a composing one commits the current candidate or the raw composing text.
 */
package com.oblaren.inputmethod.support;

import android.content.Context;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.oblaren.gbime.engine.Candidate;
import com.oblaren.gbime.engine.Engine;
import com.oblaren.gbime.engine.EngineUtils;
import com.oblaren.inputmethod.candidate.CandidateContainerTouch;
import com.oblaren.inputmethod.candidate.CandidateSelectListener;
import com.oblaren.inputmethod.composing.ComposingView;
import com.oblaren.inputmethod.inputmode.InputModeManager;
import com.oblaren.inputmethod.keyboard.GBKeyboardView;
import com.oblaren.inputmethod.keyboard.ThemedKey;
import com.oblaren.inputmethod.keyboard.ThemedKeyboard;
import com.oblaren.inputmethod.xueu.XueuSettings;
import com.oblaren.inputmethod.xueu.config.KeyboardProperties;

import java.util.ArrayList;
import java.util.Iterator;

public final class KeyActionHandler {

    /**
     * Maps a mode key to a fixed label, or returns null for a null or unlisted mode. For the
     * pinyin modes, the label also depends on the other mode: when that mode is in the listed
     * pinyin set, a layout-specific label replaces the plain one. "bpmf_NUMBERIC" works the same
     * way against "bpmf_EXPLICIT".
     */
    private static String getModeLabel(String mode, String prevMode) {
        String label = null;
        if (mode != null) {
            if (mode.equals("pinyin") || mode.equals("pinyin_NUMBERIC")) {
                label = "\u62fc\u97f3";
                if (prevMode != null && (prevMode.equals("pinyin") || prevMode.equals("pinyin_QWERTY"))) {
                    label = "\u62fc9";
                }
            } else if (mode.equals("pinyin_QWERTY")) {
                label = "\u62fc\u97f3";
                if (prevMode != null && (prevMode.equals("pinyin") || prevMode.equals("pinyin_NUMBERIC"))) {
                    label = "\u62fc26";
                }
            } else if (mode.equals("bihua") || mode.equals("bihua_NUMBERIC")) {
                label = "\u7b14\u753b";
            } else if (mode.equals("bihua_NUMBERIC_t")) {
                label = "\u7b46\u5283";
            } else if (mode.equals("bpmf_NUMBERIC")) {
                label = "\u6ce8\u97f3";
                if (prevMode != null && prevMode.equals("bpmf_EXPLICIT")) {
                    label = "\u6ce89";
                }
            } else if (mode.equals("bpmf_EXPLICIT")) {
                label = "\u6ce8\u97f3";
            } else if (mode.equals("cangjie_QWERTY")) {
                label = "\u4ed3\u9889";
            } else if (mode.equals("handwrite")) {
                label = "\u624b\u5199";
            } else if (mode.equals("handwrite_t")) {
                label = "\u624b\u5beb";
            }
        }
        return label;
    }

    /**
     * Acts only when the keyboard has a delete key. The key is sticky when updateLatinModeKey is
     * false and non-sticky when it is true, and it is locked only while the settings mode is
     * "abc". It is then redrawn and the switch is logged as "abc" or "En".
     */
    public static void toggleLatinMode(Context context, GBKeyboardView kv, boolean updateLatinModeKey) {
        boolean z;
        ThemedKey kd = ((ThemedKeyboard) kv.getKeyboard()).getDeleteKey();
        if (kd != null) {
            if (updateLatinModeKey) {
                kd.sticky = false;
            } else {
                kd.sticky = true;
            }
            if ("abc".equals(XueuSettings.getInstance(context).getMode())) {
                z = true;
            } else {
                z = false;
            }
            kd.locked = z;
            kv.invalidateKey(kd);
            EngineUtils.sendEvent(context, "latin_mode_switch", updateLatinModeKey ? "abc" : "En");
        }
    }

    public final void updateKeysForInput(Context context, GBKeyboardView kv, ThemedKeyboard keyboard, EditorInfo ei, int shiftState) {
        if (ei != null) {
            EngineUtils.logDebugTag("KeyAction", getClass().getName() + "#onStartInputView info.imeOptions = " + ei.imeOptions);
            // A shift state below 1 lets the editor's imeOptions set the shift key's look; any
            // higher state passes 0 instead. A null EditorInfo does nothing.
            if (shiftState < 1) {
                keyboard.updateShiftKey(context.getResources(), ei.imeOptions);
                kv.invalidateKeysNeed();
            } else {
                keyboard.updateShiftKey(context.getResources(), 0);
                kv.invalidateKeysNeed();
            }
            kv.invalidate();
        }
    }

    /**
     * Does nothing without a space key. spaceLabel describes the current Chinese mode, and
     * prevLabel the mode a switch would return to.
     */
    public final void switchRecentMode(Context context, ThemedKeyboard keyboard) {
        ThemedKey key = keyboard.getSpaceKey();
        if (key != null) {
            String prevLabel = null;
            XueuSettings settings = XueuSettings.getInstance(context);
            String prevMode = settings.getPrevZhMode();
            String currentMode = settings.getZhMode();
            String mode = settings.getMode();
            ArrayList<KeyboardProperties> modes = InputModeManager.getInstance(context).getEnabledModes(true);
            String spaceLabel = null;
            if (currentMode != null) {
                spaceLabel = getModeLabel(currentMode, prevMode);
                if (prevMode != null) {
                    String stringHolder;
                    boolean existThisMode = false;
                    Iterator it = modes.iterator();
                    while (it.hasNext()) {
                        // Scans every enabled mode without stopping early; the flag stays true
                        // once any key equals prevMode.
                        existThisMode = ((KeyboardProperties) it.next()).key.equals(prevMode) ? true : existThisMode;
                    }
                    if (existThisMode) {
                        prevLabel = getModeLabel(prevMode, currentMode);
                    } else {
                        KeyboardProperties properties = (KeyboardProperties) modes.get(0);
                        stringHolder = properties.key;
                        if (stringHolder.equals(currentMode)) {
                            properties = (KeyboardProperties) modes.get(1);
                        }
                        stringHolder = properties.key;
                        settings.setPrevZhMode(stringHolder);
                        prevLabel = getModeLabel(stringHolder, currentMode);
                    }
                }
            }
            // The space key is locked only while the active mode is the Chinese mode itself.
            key.locked = mode.equals(currentMode);
            keyboard.setSpaceLabel(spaceLabel, prevLabel);
            String str = spaceLabel != null ? spaceLabel : "";
            // Logged as current "_to_" previous. The part before is empty when spaceLabel is null,
            // and nothing follows when prevLabel is null.
            EngineUtils.sendEvent(context, "recent_mode_switch", (prevLabel != null ? str + "_to_" + prevLabel : str + "_to_"));
        }
    }

    /**
     * Returns true only when the engine count is 0, after committing one space if a connection
     * exists; every other count returns false.
     */
    public final boolean handleSpaceKey(Engine engine, InputConnection ic, ComposingView composingView, CandidateContainerTouch candidateContainer, CandidateSelectListener listener) {
        int count = engine.getCount();
        EngineUtils.logDebugTag("KeyAction", getClass().getName() + "#handleSpaceGBKey inputState = " + count);
        switch (count) {
            case 0:
                if (ic != null) {
                    ic.commitText(" ", 1);
                }
                return true;
            // Counts 1, 2, 7 and 8 behave alike. If candidates are shown, the current one goes to
            // the listener, which is skipped if null. Otherwise non-empty composing text is
            // committed and the engine reset; empty composing text leaves everything as it is.
            case 1:
            case 2:
            case 8:
                boolean hasCandidate = candidateContainer.getCandidateSize() > 0;
                Candidate curCand;
                String engineComposing;
                if (hasCandidate) {
                    curCand = candidateContainer.getCurWord();
                    if (listener != null) {
                        listener.onSelect(curCand);
                    }
                } else {
                    engineComposing = composingView.getComposingText();
                    if (engineComposing != null && engineComposing.length() > 0) {
                        if (!(ic == null || engineComposing == null)) {
                            ic.commitText(engineComposing, 1);
                        }
                        engine.reset();
                    }
                }
                return false;
            // Same handling as counts 1, 2 and 8 above.
            case 7:
                boolean hasCandidates = candidateContainer.getCandidateSize() > 0;
                if (hasCandidates) {
                    curCand = candidateContainer.getCurWord();
                    if (listener != null) {
                        listener.onSelect(curCand);
                    }
                } else {
                    engineComposing = composingView.getComposingText();
                    if (engineComposing != null && engineComposing.length() > 0) {
                        if (!(ic == null || engineComposing == null)) {
                            ic.commitText(engineComposing, 1);
                        }
                        engine.reset();
                    }
                }
                return false;
            default:
                return false;
        }
    }
}
