/*
 * Handles the install-referrer broadcast. It ignores null intents and other actions, then
 * URL-decodes the referrer extra and parses it as a query string. It pulls out the utm_source,
 * utm_medium and utm_campaign values and then calls the analytics tracker.
 */
package com.jalmetix.boost.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.core.Logger;
import app.tracking.AnalyticsTracker;

import java.util.HashMap;
import java.util.Map;

public class InstallReferrerReceiver extends BroadcastReceiver {
    public static final Logger LOG = Logger.create("InstallReferrerReceiver");

    /**
     * A missing parameter and an empty parameter both come back as null.
     */
    public final String getQueryParam(Uri referrerUri, String paramName) {
        String value = referrerUri.getQueryParameter(paramName);
        return !TextUtils.isEmpty(value) ? value : null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LOG.info("InstallReferrerReceiver received");
        if (intent == null) {
            LOG.info("intent is null");
            return;
        }
        String action = intent.getAction();
        if (!"com.android.vending.INSTALL_REFERRER".equals(action)) {
            LOG.info("action is not com.android.vending.INSTALL_REFERRER: " + action);
            return;
        }
        String rawReferrer = intent.getStringExtra("referrer");
        Uri referrerUri = null;
        // When the referrer extra is absent or empty, referrerUri stays null and nothing is
        // tracked.
        if (!TextUtils.isEmpty(rawReferrer)) {
            String referrer = Uri.decode(rawReferrer);
            LOG.info("Referrer:" + referrer);
            // The referrer is a bare query string such as utm_source=a&utm_medium=b, so a
            // placeholder host and ? are put in front to let Uri parse its parameters.
            referrerUri = Uri.parse("http://uri-helper/?" + referrer);
        }
        if (referrerUri != null) {
            String source = getQueryParam(referrerUri, "utm_source");
            String medium = getQueryParam(referrerUri, "utm_medium");
            String campaign = getQueryParam(referrerUri, "utm_campaign");
            AnalyticsTracker tracker = AnalyticsTracker.getInstance();
            Map<String, String> params = new HashMap<>();
            params.put("utm_source", source);
            params.put("utm_medium", medium);
            params.put("utm_campaign", campaign);
            tracker.track();
        }
    }
}
