/*
 * Handles navigation for the withdraw WebView. Every non-empty link is loaded in the same WebView,
 * SSL errors abort the load, and errors are logged. doUpdateVisitedHistory works together with
 * WithdrawCallbackImpl.goBackOrFinish. That method sets the activity's destroyed flag before a
 * reload, and the next history update here clears the history and resets the flag. The flag is
 * shared activity state, so this order of calls is what keeps the clear to one time.
 */
package withdraw.web;

import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalmetix.boost.welrivik.ui.activity.WithdrawActivity;

public class WithdrawWebViewClient extends WebViewClient {
    public final WithdrawActivity activity;

    public WithdrawWebViewClient(WithdrawActivity withdrawActivity) {
        this.activity = withdrawActivity;
    }

    @Override // android.webkit.WebViewClient
    public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
        // Drops the history once after the page was reloaded on close
        if (this.activity.destroyed) {
            webView.clearHistory();
            // Resetting the flag limits the clear to the first history update after it was set, so
            // later navigation keeps its back stack.
            this.activity.destroyed = false;
        }
    }

    @Override // android.webkit.WebViewClient
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        StringBuilder builder = new StringBuilder("onReceivedError ===> ");
        builder.append(webResourceError.toString());
        WithdrawActivity.LOG.debug(builder.toString());
        // Apart from logging, the default error handling is left in place.
        super.onReceivedError(webView, webResourceRequest, webResourceError);
    }

    @Override // android.webkit.WebViewClient
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        StringBuilder builder = new StringBuilder("onReceivedSslError ===> ");
        builder.append(sslError.toString());
        WithdrawActivity.LOG.debug(builder.toString());
        // Cancel aborts the load on every SSL error. The page does not load, and nothing calls
        // proceed.
        sslErrorHandler.cancel();
    }

    @Override // android.webkit.WebViewClient
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        WebView.HitTestResult hitTestResult = webView.getHitTestResult();
        WithdrawActivity.LOG.debug("shouldOverrideUrlLoading ===> " + url);
        // An empty URL or a missing hit test result falls back to the default decision.
        if (TextUtils.isEmpty(url) || hitTestResult == null) {
            return super.shouldOverrideUrlLoading(webView, url);
        }
        // Loading the URL here and returning true keeps every other link inside this WebView
        // rather than handing it to another app.
        webView.loadUrl(url);
        return true;
    }
}
