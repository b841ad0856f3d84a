/*
 * Shows or hides the composing view through the popup passed to the constructor; with a null
 * popup, both calls do nothing.
 */
package com.oblaren.inputmethod;

public class ComposingController {

    private ComposingPopup popup;

    public ComposingController(GBImeMainView mainView, ComposingPopup popup) {
        this.popup = popup;
    }

    public void show() {
        if (popup != null) {
            popup.showComposing();
        }
    }

    public void hide() {
        if (popup != null) {
            popup.hideComposing();
        }
    }
}
