package com.jalmetix.boost.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.welvelix.common.ui.thinklist.ThinkList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.IdRes;
import app.store.list.ThinkItemView;
import app.util.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {

    /** The data-collection switch is saved; the policy row opens the policy page, which loads the policy (with anchor). */
    @Test
    public void privacySwitchAndLegalPages() {
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        ThinkList list = privacy.findViewById(IdRes.tl_list);
        ThinkItemView collect = (ThinkItemView) list.getChildAt(1);
        assertTrue(collect.isToggleButtonOn());
        collect.toggleButton.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertFalse(AppPrefs.prefs.getBoolean(privacy, "is_collect_user_data_allowed", true));
        assertFalse(((ThinkItemView) ((ThinkList) privacy.findViewById(IdRes.tl_list)).getChildAt(1)).isToggleButtonOn());

        list.getChildAt(0).performClick();
        Intent next = shadowOf(privacy).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), next.getComponent().getClassName());

        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class,
                next.putExtra("anchor", "data")).setup().get();
        String url = shadowOf((WebView) policy.findViewById(IdRes.wv_main)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(PrivacyPolicyActivity.PRIVACY_POLICY_URL) && url.endsWith("#data"));

        UserProtocolActivity protocol = Robolectric.buildActivity(UserProtocolActivity.class).setup().get();
        assertEquals(UserProtocolActivity.PROTOCOL_URL,
                shadowOf((WebView) protocol.findViewById(IdRes.wv_main)).getLastLoadedUrl());
    }
}
