package app.core.common.ui.web;

import android.webkit.WebViewClient;

/**
 * WebViewClient base for the app's web pages.
 */
public class BaseWebViewClient extends WebViewClient {

    /**
     * The error code a page load gets for a URL whose scheme WebView cannot load (market:// etc.).
     */
    public static final int ERROR_UNKNOWN_URL_SCHEME = ERROR_UNSUPPORTED_SCHEME;
}
