/*
 * Forwards download-status broadcasts for themes listed in the owning ThemeGridAdapter to its
 * uiHandler, turning each stage extra into a message code with the URL as obj.
 */
package com.oblaren.inputmethod.theme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

final class ThemeDownloadReceiver extends BroadcastReceiver {
    private ThemeGridAdapter owner;

    ThemeDownloadReceiver(ThemeGridAdapter owner) {
        super();

        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(
                "com.oblaren.gdm.GBHttpFileDownloadTask.action.status")) {
            String url = intent.getStringExtra("url");
            // URLs that are not in the adapter's list are ignored.
            if (owner.isThemeInList(url)) {
                // Stage 48 posts message 1, 61440 posts 256, 20 posts progress as message 3, and
                // 32 posts 258; other stages are dropped.
                switch (intent.getIntExtra("stage", 0)) {
                case 48:
                    owner.sendUiMessage(1, url);
                    break;
                case 61440:
                    owner.sendUiMessage(256, url);
                    break;
                case 20:
                    int progress = intent.getIntExtra(
                            "progress", 0);
                    // Progress is posted only when shouldUpdateProgress accepts this URL and
                    // value, so not every broadcast reaches the handler.
                    if (owner.shouldUpdateProgress(url, progress)) {
                        Message msg = owner.uiHandler.obtainMessage();
                        msg.arg1 = progress;
                        msg.obj = url;
                        msg.what = 3;
                        msg.sendToTarget();
                    }

                    break;
                case 32:
                    Message msg = owner.uiHandler.obtainMessage();

                    msg.obj = url;

                    Bundle bundle = new Bundle();
                    msg.what = 258;

                    // The "label" extra is passed on as the filePath entry of the message data.
                    String zipfile = intent.getStringExtra("label");
                    bundle.putString("filePath", zipfile);
                    msg.setData(bundle);
                    msg.sendToTarget();
                    break;
                default:
                    break;
                }
            }
        }
    }
}
