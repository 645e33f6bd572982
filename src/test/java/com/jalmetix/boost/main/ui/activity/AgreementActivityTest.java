package com.jalmetix.boost.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.welvelix.wifimaster.main.ui.activity.LandingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.IdRes;
import app.util.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class AgreementActivityTest {

    /** Authorizing records consent and moves on to the landing screen. */
    @Test
    public void authorizeRecordsConsent() {
        AppPrefs.prefs.setBoolean(org.robolectric.RuntimeEnvironment.getApplication(), "agree_china_policy", true);
        AgreementActivity activity = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        activity.findViewById(IdRes.btn_authorize).performClick();
        assertTrue(AppPrefs.isAgreementAgreed(activity));
        assertEquals(LandingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
