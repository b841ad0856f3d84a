/*
 * Reports a failed speech engine start: any nonzero result code is shown as a toast that includes
 * the code, while zero shows nothing.
 */
package com.oblaren.inputmethod.keyboard;

import com.iflytek.cloud.InitListener;

final class SpeechInitListener implements InitListener {
    private KeyboardView v;

    SpeechInitListener(KeyboardView view) {
        this.v = view;
    }

    @Override
    public final void onInit(int code) {
        if (code != 0) {
            KeyboardView.displayToast(v, "初始化失败,错误码：" + code);
        }
    }
}
