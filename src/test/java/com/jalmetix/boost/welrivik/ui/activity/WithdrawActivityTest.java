package com.jalmetix.boost.welrivik.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.jalmetix.boost.wechat.ui.activity.BaseWXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import app.reward.user.UserInfoStore;
import app.welrivik.service.AdSdk;
import model.PromoInfo;
import model.WebAppBridge;

/** The withdraw page: the web page with the user id, its "Native" bridge, and the WeChat login code sent back to it. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawActivityTest {

    @Test
    public void pageGetsUserIdBridgeAndWeChatLoginCode() {
        Application application = RuntimeEnvironment.getApplication();
        PromoInfo user = new PromoInfo();
        user.name = "u42";
        ((UserInfoStore) AdSdk.Services.INSTANCE.userInfoStore).saveUserInfo(application, user, true);

        // the net-earn tab's withdraw button starts it from its activity
        android.app.Activity tab = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        WithdrawActivity.start(tab, "http://withdraw.example");
        Intent intent = shadowOf(tab).getNextStartedActivity();
        String url = intent.getStringExtra("web_url");
        String userId = Uri.parse(url).getQueryParameter("userId");
        assertTrue(url, url.startsWith("http://withdraw.example"));
        assertTrue(userId, userId.matches("u42[a-zA-Z0-9]{4}"));

        WithdrawActivity activity = Robolectric.buildActivity(WithdrawActivity.class, intent).setup().get();
        ShadowWebView web = shadowOf(activity.webView);
        assertEquals(url, web.getLastLoadedUrl());
        assertTrue(activity.webView.getSettings().getJavaScriptEnabled());
        WebAppBridge bridge = (WebAppBridge) web.getJavascriptInterface("Native");

        // the page asks for a WeChat login code: WeChat is not installed here, so the user is told
        bridge.getWeChatCode();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(application.getString(app.StringResources.error_install_we_chat_app), ShadowToast.getTextOfLatestToast());

        // WeChat answers the login at its entry screen; the code reaches the page's script
        BaseWXEntryActivity entry = Robolectric.buildActivity(BaseWXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "a'b";
        entry.onResp(resp);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(entry.isFinishing());
        assertEquals("javascript:onGetWeChatCode('a\\'b')", web.getLastEvaluatedJavascript());

        // the page closes itself: no history to go back to, so the screen finishes
        assertFalse(activity.isFinishing());
        bridge.finish();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
