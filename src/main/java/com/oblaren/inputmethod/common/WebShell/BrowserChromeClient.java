/*
 * Relays WebView load progress to the owning BrowserView. It pushes the progress, clears history
 * while the view's flag asks for it, hides the progress indicator at 100, and then starts any
 * queued URL.
 */
package com.oblaren.inputmethod.common.WebShell;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class BrowserChromeClient extends WebChromeClient {

    private BrowserView browserView;

    BrowserChromeClient(BrowserView browserView) {
        this.browserView = browserView;
    }

    @Override
    public final void onProgressChanged(WebView view, int progress) {
        // The value passed to setProgress is scaled by 100, so a progress of 42 becomes 4200,
        // while updateProgress gets the raw 0 to 100 value.
        browserView.setProgress(progress * 100);
        browserView.updateProgress(progress);

        if (browserView.shouldClearHistory) {
            browserView.webView.clearHistory();
        }

        if (progress == 100) {
            // 8 == View.GONE
            browserView.setProgressVisibility(8);
        }

        // The pending URL starts only after the current page completes, and the flag is reset so
        // that the next completed load does not load it again.
        if (progress == 100 && browserView.loadPendingUrl) {
            browserView.webView.loadUrl(browserView.pendingUrl);
            browserView.setPendingLoad(false);
        }
    }
}
