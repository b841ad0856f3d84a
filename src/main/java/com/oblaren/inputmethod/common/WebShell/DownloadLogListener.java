/*
 * Download listener that only writes the download's URL, user agent, content disposition and MIME
 * type to the debug log. It starts no download and ignores the content length.
 */
package com.oblaren.inputmethod.common.WebShell;

import android.webkit.DownloadListener;

import com.oblaren.gfc.GBMiscUtils.log.GBLogUtils;

final class DownloadLogListener implements DownloadListener {
    private DownloadLogListener(BrowserView browserView) {
    }

    /**
     * Neither the BrowserView nor the byte is kept.
     */
    DownloadLogListener(BrowserView browserView, byte ignored) {
        this(browserView);
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
            long contentLength) {

        GBLogUtils.DEBUG_DISPLAY("onDownloadStart", "url:" + url);
        GBLogUtils.DEBUG_DISPLAY("onDownloadStart", "userAgent:" + userAgent);
        GBLogUtils.DEBUG_DISPLAY("onDownloadStart", "contentDisposition:" + contentDisposition);
        GBLogUtils.DEBUG_DISPLAY("onDownloadStart", "mimetype:" + mimetype);
    }
}
