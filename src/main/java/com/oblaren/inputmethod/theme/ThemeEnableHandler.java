/*
 * Applies a finished theme on the handler's thread: each message carries a theme path, which is
 * looked up among loaded themes and switched to in mode 1. On success, a toast is shown and the
 * owning activity finishes.
 */
package com.oblaren.inputmethod.theme;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class ThemeEnableHandler extends Handler {
    private ThemeGridAdapter owner;

    ThemeEnableHandler(ThemeGridAdapter owner) {
        super();

        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Messages that arrive after the adapter's context is null are ignored.
        if (owner.context == null) {
            return;
        }

        String themeName = (String) msg.obj;
        ThemeInfo themeInfo = ThemeManager.getInstance()
                .findLoadedThemeByPath(themeName);
        // On success, owner.context is cast to OnlineThemeActivity, so it must be one.
        if ((themeInfo != null)
                && (ThemeUtils.switchTheme(owner.context
                        .getApplicationContext(),
                        1, themeInfo.themeName,
                        themeInfo.type))) {
            Toast.makeText(owner.context, "主题启用成功", Toast.LENGTH_SHORT).show();
            ((OnlineThemeActivity) owner.context).finish();
        }
    }
}
