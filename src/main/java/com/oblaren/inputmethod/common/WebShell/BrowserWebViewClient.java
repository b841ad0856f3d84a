/*
 * Drives navigation for the BrowserView's WebView. After each page finishes, it sets the back and
 * forward button icons from the WebView history. It reports load errors in a toast. It sends
 * ordinary web URLs back into the same WebView and other schemes to an ACTION_VIEW intent.
 */
package com.oblaren.inputmethod.common.WebShell;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Patterns;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

final class BrowserWebViewClient extends WebViewClient {

	private BrowserView browserView;

	private BrowserWebViewClient(BrowserView browserView) {
		this.browserView = browserView;
	}

	/**
	 * The byte argument is unused; this constructor only delegates to the private one.
	 */
	BrowserWebViewClient(BrowserView browserView, byte ignored) {
		this(browserView);
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// The icons are refreshed on every finished page, because a new page can change whether
		// back or forward history exists.
		if (!browserView.webView.canGoBack()) {
			browserView.backButton.setImageResource(2130838044);
		} else {
			browserView.backButton.setImageResource(2130838047);
		}
		if (!browserView.webView.canGoForward()) {
			browserView.forwardButton.setImageResource(2130838048);
		} else {
			browserView.forwardButton.setImageResource(2130838051);
		}
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		Toast.makeText(browserView.getApplicationContext(), description, Toast.LENGTH_SHORT).show();
	}

	@Override
	public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		// the default implementation cancels the load
		super.onReceivedSslError(view, handler, error);
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, final String url) {
		System.out.println("shouldOverrideUrlLoading() url = " + url);
		// Only strings matching Patterns.WEB_URL stay in the WebView. Schemes such as tel: or geo:
		// fall through to an external activity.
		if (Patterns.WEB_URL.matcher(url).matches()) {
			browserView.webView.loadUrl(url);
			browserView.updateLoadState(false);
		} else {
			// handle other URL, such as call and go map...
			System.out.println(url);
			try {
				final Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
				browserView.startActivity(intent);
				// On a successful launch the view is told with null. If no activity can take the
				// intent, a UnionPay URL is passed to handleExternalResult instead, and any other
				// URL produces a toast.
				browserView.handleExternalResult(null);
			} catch (Exception e) {

				// UnionPay payment URLs are handed back to the browser view
				if (url.startsWith("uppay://uppayserivce/")) {
					browserView.handleExternalResult(url);
				} else {
					Toast.makeText(browserView.getApplication(), 2131165491, Toast.LENGTH_SHORT).show();
				}
			}

		}
		// Returning true for every URL tells the WebView that this client has handled the
		// navigation, so the WebView never loads the URL on its own.
		return true;
	}
}
