/*
 * Waits three seconds on a background thread, then sends the stored string as the obj of a message
 * from the owner adapter's taskHandler and dismisses the given dialog.
 */
package com.oblaren.inputmethod.theme;

import android.app.AlertDialog;
import android.os.Message;

final class DismissDialogThread extends Thread {
    private ThemeGridAdapter owner;
    private String message;
    private AlertDialog dialog;

    DismissDialogThread(ThemeGridAdapter owner, String message,
            AlertDialog dialog) {
        super();

        this.owner = owner;
        this.message = message;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        try {
            // An interrupt during this sleep skips both the message and the dismissal.
            Thread.sleep(3000);

            Message msg = owner.taskHandler.obtainMessage();
            msg.obj = message;
            owner.taskHandler.sendMessage(msg);
            dialog.dismiss();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
