package com.jalmetix.boost.torrenor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import app.boost.braviro.BoostHost;
import app.torrenor.TorreNorManager;
import app.torrenor.TorreNorSettings;
import app.util.UserPresentMonitor;
import wifi.boost.earn.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AutoBoostTest {

    /** The device is unlocked: the USER_PRESENT broadcast reaches the app's monitor. */
    static void unlock(Application application) {
        BoostHost.idle(6); // the device has been up for more than the 5 s after a lock-screen ad click
        UserPresentMonitor.instance = null;
        UserPresentMonitor.getInstance(application).new UserPresentReceiver()
                .onReceive(application, new Intent(Intent.ACTION_USER_PRESENT));
        BoostHost.idle(1);
    }

    /** The app after consent with the given remote config, auto boost switched on, and one app running. */
    static Application autoBoostOnWithAnApp(String remoteConfig) {
        BoostHost.remoteConfig(remoteConfig);
        Application application = BoostHost.agreedApp();
        TorreNorManager.instance = null;
        TorreNorManager.getInstance(application).enableTorreNor();
        BoostHost.install("com.example.video", "Video");
        return application;
    }

    @Test
    public void unlockSuggestsBoostAndTorreNorStopsTheApps() {
        Application application = autoBoostOnWithAnApp("{\"app_TorreNorEnabled\": true}");

        unlock(application);
        Intent suggest = shadowOf(application).getNextStartedActivity();
        assertEquals(SuggestBoostActivity.class.getName(), suggest.getComponent().getClassName());
        assertTrue(TorreNorSettings.prefs.getLong(application, "last_open_auto_boost_time", 0L) > 0);

        SuggestBoostActivity prompt = Robolectric.buildActivity(SuggestBoostActivity.class, suggest).setup().get();
        Intent boost = shadowOf(prompt).getNextStartedActivity();
        assertEquals(TorreNorActivity.class.getName(), boost.getComponent().getClassName());

        TorreNorActivity page = Robolectric.buildActivity(TorreNorActivity.class, boost).setup().get();
        ActivityManager am = (ActivityManager) page.getSystemService(Context.ACTIVITY_SERVICE);
        assertEquals("com.example.video", shadowOf(am).getBackgroundPackage());
        BoostHost.idle(8);
        assertEquals(page.getResources().getQuantityString(R.plurals.apps_count, 1, 1),
                ((TextView) page.findViewById(R.id.tv_result)).getText().toString());
        assertTrue(page.isFinishing());

        // Within the 30 min interval the next unlock suggests nothing.
        shadowOf(application).clearNextStartedActivities();
        unlock(application);
        assertNull(shadowOf(application).getNextStartedActivity());
    }

    @Test
    public void rotatedBoostPageStillRunsToItsEnd() {
        Application application = autoBoostOnWithAnApp("{\"app_TorreNorEnabled\": true}");
        Intent boost = new Intent(application, TorreNorActivity.class).putExtra(TorreNorActivity.KEY_IS_APP_MODE, true);
        ActivityController<TorreNorActivity> controller = Robolectric.buildActivity(TorreNorActivity.class, boost).setup();

        controller.recreate();
        BoostHost.idle(8);
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void suggestionPromptCountsDownThenBoosts() {
        Application application = autoBoostOnWithAnApp("{\"app_TorreNorEnabled\": true, \"app_ShowSuggestBoostDialog\": true}");

        unlock(application);
        Intent suggest = shadowOf(application).getNextStartedActivity();
        SuggestBoostActivity prompt = Robolectric.buildActivity(SuggestBoostActivity.class, suggest).setup().get();
        assertNull(shadowOf(prompt).getNextStartedActivity());
        BoostHost.idle(1);
        String label = ((Button) prompt.findViewById(R.id.btn_boost)).getText().toString();
        assertTrue(label, label.equals(prompt.getString(R.string.btn_boost_count_down, 1))
                || label.equals(prompt.getString(R.string.btn_boost_count_down, 2)));

        BoostHost.idle(3);
        assertEquals(TorreNorActivity.class.getName(), shadowOf(prompt).getNextStartedActivity().getComponent().getClassName());
        assertTrue(prompt.isFinishing());
    }
}
