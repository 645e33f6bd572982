/*
 * Exposes two methods to JavaScript in a WebView and forwards each one to the bridge listener.
 * Each call first checks that the listener is set. It then casts the listener to
 * WithdrawCallbackImpl, logs the event and posts the matching action to that callback's activity
 * UI thread. Posting is needed because WebView calls JavascriptInterface methods on a background
 * thread, not the main one.
 */
package model;

import android.webkit.JavascriptInterface;

import com.jalmetix.boost.welrivik.ui.activity.WithdrawActivity;

import withdraw.web.WithdrawCallbackImpl;

public final class WebAppBridge {
    public BridgeListener listener;

    public WebAppBridge(BridgeListener bridgeListener) {
        this.listener = bridgeListener;
    }

    public interface BridgeListener {
    }

    @JavascriptInterface
    public void finish() {
        BridgeListener bridgeListener = this.listener;
        if (bridgeListener != null) {
            // The listener has to be a WithdrawCallbackImpl, because a listener of any other type
            // makes this cast throw ClassCastException back into the JavaScript call.
            WithdrawCallbackImpl withdrawCallbackImpl = (withdraw.web.WithdrawCallbackImpl) bridgeListener;
            WithdrawActivity.LOG.info("onFinish");
            withdrawCallbackImpl.activity.runOnUiThread(() -> withdrawCallbackImpl.goBackOrFinish());
        }
    }

    @JavascriptInterface
    public void getWeChatCode() {
        BridgeListener bridgeListener = this.listener;
        if (bridgeListener != null) {
            WithdrawCallbackImpl withdrawCallbackImpl = (withdraw.web.WithdrawCallbackImpl) bridgeListener;
            WithdrawActivity.LOG.info("onGetWeChatCode");
            // The login is started on the UI thread for the same reason as in finish.
            withdrawCallbackImpl.activity.runOnUiThread(() -> withdrawCallbackImpl.startWeChatLogin());
        }
    }
}
