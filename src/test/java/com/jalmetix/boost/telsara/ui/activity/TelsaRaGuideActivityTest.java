package com.jalmetix.boost.telsara.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.jalmetix.boost.main.service.AppNotificationListenerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import app.IdRes;
import app.boost.braviro.BoostHost;
import app.diary.prefs.AppDiaryPrefs;
import app.util.UserPresentMonitor;
import app.telsara.data.TelsaRaPrefs;
import app.telsara.data.TelsaRaRepository;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TelsaRaGuideActivityTest {

    /** With the remote switch on, the third unlock opens this guide from the unlock receiver. */
    @Test
    public void unlockPromotesTheGuide() {
        BoostHost.remoteConfig("{\"app_PromoteTelsaRaWhenUserPresenter\": true}");
        Application application = BoostHost.agreedApp();
        AppDiaryPrefs.PREFS.putBoolean(application, "daily_report_enabled", false); // the daily report would take the unlock
        Intent started = null;
        for (int unlock = 0; unlock < 3 && started == null; unlock++) {
            BoostHost.idle(6);
            UserPresentMonitor.instance = null;
            UserPresentMonitor.getInstance(application).new UserPresentReceiver().onReceive(application, new Intent(Intent.ACTION_USER_PRESENT));
            BoostHost.idle(1);
            started = shadowOf(application).getNextStartedActivity();
        }
        assertEquals(TelsaRaGuideActivity.class.getName(), started.getComponent().getClassName());
    }

    /** Without notification access the guide sends the user to the access settings with a how-to overlay; once granted, cleaning is on and the list opens. */
    @Test
    public void guideToNotificationAccess() {
        Application app = RuntimeEnvironment.getApplication();
        TelsaRaRepository.instance = null; // a singleton from an earlier test in the shared sandbox holds that test's app
        TelsaRaGuideActivity guide = Robolectric.buildActivity(TelsaRaGuideActivity.class).setup().get();
        guide.findViewById(IdRes.btn_open_clean).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(guide).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, settings.intent.getAction());
        assertEquals(101, settings.requestCode);
        assertFalse(TelsaRaRepository.getInstance(app).isTelsaRaEnabled());
        assertTrue(TelsaRaPrefs.PREFS.getBoolean(app, "should_jump_notification_list", false));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(PermissionEnableGuideActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, AppNotificationListenerService.class).flattenToString());
        shadowOf(guide).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertTrue(TelsaRaRepository.getInstance(app).isTelsaRaEnabled());
        assertEquals(TelsaRaMainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}
