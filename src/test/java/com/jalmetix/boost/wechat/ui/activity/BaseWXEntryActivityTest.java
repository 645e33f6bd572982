package com.jalmetix.boost.wechat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jalmetix.boost.welrivik.event.WeChatShareSuccessEvent;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.StringResources;
import app.share.files.WeChatShareHelper;
import wechat.WeChatLoginReceiver;

/**
 * WeChat login and share: WeChat's answer reaches BaseWXEntryActivity through the open SDK, the
 * login code goes out by local broadcast to WeChatLoginReceiver, a share success is posted.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseWXEntryActivityTest {

    final Application app = RuntimeEnvironment.getApplication();
    final List<Object> received = new ArrayList<>();

    /** WeChat's part (it isn't installed here): the response intent as WeChat sends it to the app's entry. */
    Intent fromWeChat(BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        Intent intent = new Intent(app, BaseWXEntryActivity.class).putExtras(bundle);
        String content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        intent.putExtra("_mmessage_content", content);
        intent.putExtra("_mmessage_sdkVersion", 0x27000D00);
        intent.putExtra("_mmessage_appPackage", "com.tencent.mm");
        intent.putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 0x27000D00, "com.tencent.mm"));
        return intent;
    }

    @Subscribe
    public void onShared(WeChatShareSuccessEvent event) {
        received.add(event);
    }

    @Test
    public void loginCodeAndShareResult() {
        LocalBroadcastManager.getInstance(app).registerReceiver(new WeChatLoginReceiver(received::add),
                new IntentFilter("fancyclean.boost.antivirus.junkcleaner.cn.we_chat_login"));

        SendAuth.Resp login = new SendAuth.Resp();
        login.errCode = BaseResp.ErrCode.ERR_OK;
        login.code = "auth-code-1";
        BaseWXEntryActivity entry = Robolectric.buildActivity(BaseWXEntryActivity.class, fromWeChat(login)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("auth-code-1", received.get(0));
        assertTrue(entry.isFinishing());

        // A cancelled login still answers, with "null", and tells the user.
        SendAuth.Resp cancelled = new SendAuth.Resp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Robolectric.buildActivity(BaseWXEntryActivity.class, fromWeChat(cancelled)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("null", received.get(1));
        assertEquals(app.getString(StringResources.error_we_chat_login_cancel), ShadowToast.getTextOfLatestToast());

        EventBus.getDefault().register(this);
        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        shared.errCode = BaseResp.ErrCode.ERR_OK;
        Robolectric.buildActivity(BaseWXEntryActivity.class, fromWeChat(shared)).setup();
        EventBus.getDefault().unregister(this);
        assertTrue(received.get(2) instanceof WeChatShareSuccessEvent);
        assertEquals(app.getString(StringResources.share_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareWithoutWeChatSendsNothing() {
        assertFalse(WeChatShareHelper.getInstance(app).shareText(app, "hello", 0));
        assertEquals(app.getString(StringResources.error_install_we_chat_app), ShadowToast.getTextOfLatestToast());
    }
}
