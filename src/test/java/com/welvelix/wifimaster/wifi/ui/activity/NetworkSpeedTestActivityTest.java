package com.welvelix.wifimaster.wifi.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import wifi.boost.earn.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NetworkSpeedTestActivityTest {

    @Test
    public void loadsTheSpeedTestPageKeepsLinksInsideAndSwapsTheIpToolForIt() {
        AgreedStart.app();
        NetworkSpeedTestActivity activity = Robolectric.buildActivity(NetworkSpeedTestActivity.class).setup().get();
        assertEquals("https://plugin.speedtest.cn/#/", shadowOf(activity.webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();

        client.onPageStarted(activity.webView, "https://plugin.speedtest.cn/#/", null);
        assertTrue(activity.refreshLayout.isRefreshing());
        client.onPageFinished(activity.webView, "https://plugin.speedtest.cn/#/");
        assertFalse(activity.refreshLayout.isRefreshing());

        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "https://m.speedtest.cn/tools/ip"));
        assertEquals("https://plugin.speedtest.cn/#/", shadowOf(activity.webView).getLastLoadedUrl());
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "https://m.speedtest.cn/tools/ping"));
        assertEquals("https://m.speedtest.cn/tools/ping", shadowOf(activity.webView).getLastLoadedUrl());

        activity.findViewById(R.id.ki).performClick();
        assertTrue("the close button leaves the page", activity.isFinishing());
    }
}
