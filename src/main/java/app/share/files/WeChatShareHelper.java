/*
 * Wraps the WeChat open SDK for two actions, login authorization and sending text. A single shared
 * helper creates and registers the IWXAPI handle once. Each action first checks that WeChat is
 * installed, showing a short toast and stopping if not, then builds the SDK request and hands it
 * to sendReq.
 */
package app.share.files;

import android.content.Context;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.StringResources;

/**
 * 封装微信开放 SDK：微信登录与文本分享
 */
public final class WeChatShareHelper {

    public final IWXAPI api;

    /**
     * The handle is created and registered with the same app id before any request is sent; the
     * SDK expects registration before sendReq.
     */
    public WeChatShareHelper(Context context) {
        String appId = "YOUR_WECHAT_APP_ID";
        api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
    }

    public static volatile WeChatShareHelper instance;

    /**
     * Double-checked locking on the volatile field: only the first call's context is used to build
     * the helper, and contexts passed later are ignored.
     */
    public static WeChatShareHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (WeChatShareHelper.class) {
                if (instance == null) {
                    instance = new WeChatShareHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * 微信登录
     *
     * @param context 上下文
     */
    public void loginWithWeChat(Context context) {
        if (api == null) return;
        if (!api.isWXAppInstalled()) {
            Toast.makeText(context, StringResources.error_install_we_chat_app, Toast.LENGTH_SHORT).show();
            return;
        }
        SendAuth.Req request = new SendAuth.Req();
        // Requests the user-info scope; the state string is returned with the authorization
        // response so it can be matched to this request.
        request.scope = "snsapi_userinfo";
        request.state = "we_chat_sdk_login";
        api.sendReq(request);
    }

    /**
     * 分享文本到微信
     *
     * @param text 文本内容
     */
    public boolean shareText(Context context, String text, int scene) {
        if (api == null) return false;
        if (!api.isWXAppInstalled()) {
            Toast.makeText(context, StringResources.error_install_we_chat_app, Toast.LENGTH_SHORT).show();
            return false;
        }
        // 初始化一个WXTextObject对象
        WXTextObject textObject = new WXTextObject();
        textObject.text = text;
        // 用WXTextObject对象初始化一个WXMediaMessage对象
        WXMediaMessage transaction = new WXMediaMessage();
        transaction.mediaObject = textObject;
        transaction.description = text;
        // 构造一个Req
        SendMessageToWX.Req request = new SendMessageToWX.Req();
        // The timestamp makes each transaction id distinct, letting callbacks be tied to a
        // particular send.
        request.transaction = "text" + System.currentTimeMillis();
        request.message = transaction;
        // The scene value is passed through unchanged and selects the share target defined by the
        // SDK.
        request.scene = scene;
        api.sendReq(request);
        // True only means the request was handed to the SDK, not that the user completed the
        // share.
        return true;
    }
}
