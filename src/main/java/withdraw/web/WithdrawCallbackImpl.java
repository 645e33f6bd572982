/*
 * Carries out the web page's bridge requests on the withdraw activity's UI thread. goBackOrFinish
 * steps back in WebView history when it can. Otherwise it pauses and reloads the page, sets the
 * activity's destroyed flag and closes the activity. WithdrawWebViewClient reads that flag and
 * clears the history once on the next history update.
 */
package withdraw.web;

import android.webkit.WebView;

import app.share.files.WeChatShareHelper;
import com.jalmetix.boost.welrivik.ui.activity.WithdrawActivity;

import model.WebAppBridge;

public class WithdrawCallbackImpl implements WebAppBridge.BridgeListener {
    public final WithdrawActivity activity;

    public WithdrawCallbackImpl(WithdrawActivity withdrawActivity) {
        this.activity = withdrawActivity;
    }

    public void goBackOrFinish() {
        WebView webView = this.activity.webView;
        // A page with back history only steps back, and the activity stays open.
        if (webView == null || !webView.canGoBack()) {
            WebView closingWebView = this.activity.webView;
            if (closingWebView != null) {
                closingWebView.onPause();
                // The flag is set before reload so that the reload's history update sees it and
                // clears the history.
                this.activity.destroyed = true;
                this.activity.webView.reload();
            }
            // The activity finishes even when webView is null, but in that case there is no pause
            // or reload.
            this.activity.finish();
            return;
        }
        this.activity.webView.goBack();
    }

    public void startWeChatLogin() {
        // Hands the login to WeChatShareHelper, passing the activity to it twice.
        WeChatShareHelper.getInstance(this.activity).loginWithWeChat(this.activity);
    }
}
