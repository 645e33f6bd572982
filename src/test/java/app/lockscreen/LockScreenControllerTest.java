package app.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmetix.boost.braviro.ui.activity.ScanMemoryActivity;
import com.jalmetix.boost.lockscreen.ui.activity.LockScreenActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import app.optimize.boost.common.app.AsyncTaskRunner;
import app.startup.helper.AppInitializationHelper;
import app.lockscreen.adapter.FunctionAdapter;
import app.remoteconfig.RemoteConfig;
import app.remoteconfig.RemoteSwitch;
import app.util.AppPrefs;
import wifi.boost.earn.R;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LockScreenControllerTest.NoWallpaper.class)
public class LockScreenControllerTest {

    /** Host part: Robolectric's own WallpaperManager shadow needs an SDK 36 class that the SDK 35 jar lacks. */
    @Implements(WallpaperManager.class)
    public static class NoWallpaper {
        @Implementation
        protected Drawable getDrawable() {
            return null;
        }
    }

    @Rule
    public final RemoteSwitch remoteSwitch = new RemoteSwitch();

    /** Screen off puts up the lock screen (when enabled); its shortcut tiles open the tools; a quick re-show closes. */
    @Test
    public void screenOffShowsLockScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Singletons outlive a test in Robolectric's shared sandbox: redo the app's monitor start on this test's app.
        AppInitializationHelper.instance = null;
        AsyncTaskRunner.instance = null;
        LockScreenController.instance = null;
        AppInitializationHelper.getInstance(app).initMonitors();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        remoteSwitch.on(app, "app_LockScreenEnabled");
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("extra_start_with_splash", false));

        // The cached weather: the temperature line shows the temperature, not the icon's address.
        AppPrefs.prefs.putString(app, "weather_detail_info", new JSONObject().put("showapi_res_body", new JSONObject()
                .put("cityInfo", new JSONObject()).put("now", new JSONObject("{weather_code: 0, aqiDetail: {}, wind_power: 0, wind_direction: 0,"
                        + " temperature_time: 0, aqi: 0, sd: 0, weather_pic: 'http://icons.test/00.png', weather: Sunny, temperature: 25}"))).toString());
        LockScreenActivity lockScreen = Robolectric.buildActivity(LockScreenActivity.class, started).setup().get();
        assertFalse(lockScreen.isFinishing());
        assertEquals("25℃", ((android.widget.TextView) lockScreen.findViewById(R.id.tv_lock_screen_temperature)).getText().toString());
        RecyclerView tiles = lockScreen.findViewById(R.id.rv_lock_screen_function);
        assertEquals(3, tiles.getAdapter().getItemCount());
        tiles.measure(0, 0);
        tiles.layout(0, 0, 900, 600);
        ((FunctionAdapter.FunctionViewHolder) tiles.findViewHolderForAdapterPosition(1)).background.performClick();
        assertEquals(ScanMemoryActivity.class.getName(), shadowOf(lockScreen).getNextStartedActivity().getComponent().getClassName());

        // The re-show window set wider than any slow machine's pause since the first show.
        RemoteConfig.configJson.put("app_LockScreenInterval", 60 * 60 * 1000L);
        assertTrue(Robolectric.buildActivity(LockScreenActivity.class, started).create().get().isFinishing());

        LockScreenController.getInstance(app).disableLockScreen();
        assertFalse(LockScreenPrefs.prefs.getBoolean(app, "enabled_v2", true));
    }
}
