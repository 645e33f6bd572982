/*
 * Passes a WeChat login code from the place that receives it to a registered listener through a
 * local broadcast. broadcastLoginCode sends an intent with the code as an extra, and onReceive
 * checks the action and hands the code to the LoginCallback given at construction. The action
 * string and the extra key must match on both sides for the code to arrive.
 */
package wechat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class WeChatLoginReceiver extends BroadcastReceiver {
    public final LoginCallback callback;

    public WeChatLoginReceiver(LoginCallback loginCallback) {
        this.callback = loginCallback;
    }

    public interface LoginCallback {
        void onLoginCode(String code);
    }

    /**
     * LocalBroadcastManager delivers only within this app process, to receivers that were
     * registered through the same manager.
     */
    public static void broadcastLoginCode(Context context, String code) {
        Intent intent = new Intent("fancyclean.boost.antivirus.junkcleaner.cn.we_chat_login");
        intent.putExtra("we_chat_code", code);
        
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent is ignored, so the callback is not invoked.
        if (intent == null) {
            return;
        }
        
        if ("fancyclean.boost.antivirus.junkcleaner.cn.we_chat_login".equals(intent.getAction())) {
            // If the extra is missing, getStringExtra returns null, and that null is passed on to
            // the callback as the code.
            this.callback.onLoginCode(intent.getStringExtra("we_chat_code"));
        }
    }
}
