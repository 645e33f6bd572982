package com.welvelix.common.ad.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.util.CommonUtils;

/** The ads debug page: its switches write the ad config, its rows open the status pages. */
@RunWith(RobolectricTestRunner.class)
public class AdsDebugActivityTest {

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The row (list item) that holds the given label. */
    private static View row(View label) {
        View view = label;
        while (!(view.getParent() instanceof com.welvelix.common.ui.thinklist.ThinkList) && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void switchWritesAdConfigAndRowOpensProviderStatus() {
        AdsDebugActivity activity = Robolectric.buildActivity(AdsDebugActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        assertFalse(CommonUtils.getAdConfigBoolean(activity, "always_show_ads", false));

        row(find(root, "Always Show Ads")).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(CommonUtils.getAdConfigBoolean(activity, "always_show_ads", false));

        row(find(root, "AdProvider Status")).performClick();
        assertEquals(AdProviderStatusActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
