package com.welvelix.common.ad.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.welvelix.wifimaster.main.ui.activity.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import app.ads2.AdManager;

/** The app-open splash: with AdManager never initialised, no ad shows and it moves on to its target. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdActivityTest {

    @Test
    public void withoutAdsGoesOnToTargetAfterTheSplashTime() {
        Application app = RuntimeEnvironment.getApplication();
        SplashAdActivity.TargetIntent target = new SplashAdActivity.TargetIntent();
        target.targetClass = AboutActivity.class;
        target.targetAction = "action_jump_test";
        target.targetFlags = -1;
        target.targetBundle = new Bundle();
        target.targetBundle.putString("from", "splash");
        SplashAdActivity.launch(app, 0, "S_AppOpen", target, 0, null, false, 0);
        Intent launch = shadowOf(app).getNextStartedActivity();

        SplashAdActivity splash = Robolectric.buildActivity(SplashAdActivity.class, launch).setup().get();
        assertFalse(AdManager.getInstance().initialized);
        // back is ignored while the splash shows
        splash.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("action_jump_test", next.getAction());
        assertEquals("splash", next.getStringExtra("from"));
        assertTrue(splash.isFinishing());
        assertNull(splash.adPresenter);
    }
}
