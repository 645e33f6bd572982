package com.jalmetix.boost.lanrilor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.jalmetix.boost.braviro.model.RunningApp;
import com.jalmetix.boost.main.AgreedHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Arrays;

import app.IdRes;
import app.boost.braviro.BraviRoManager;
import app.util4.JunkDataHolder;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChargeBoostActivityTest {

    /** Boosting the handed-over apps ends on the task-result page that names how many apps were freed. */
    @Test
    public void boostEndsOnResultPage() throws Exception {
        BraviRoManager.instance = null; // a singleton from an earlier test in the shared sandbox holds that test's app
        AgreedHost.agreedApp(null);
        JunkDataHolder.getInstance().dataMap.put("charge_boost://apps_to_clean",
                Arrays.asList(new RunningApp("com.a"), new RunningApp("com.b")));
        ChargeBoostActivity activity = Robolectric.buildActivity(ChargeBoostActivity.class).setup().get();
        for (int i = 0; i < 300 && (activity.adFragment == null || activity.adFragment.getView() == null); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertNotNull(activity.adFragment);
        String freed = activity.getResources().getQuantityString(wifi.boost.earn.R.plurals.text_apps_freed, 2, 2);
        assertEquals(freed, ((TextView) activity.adFragment.getView().findViewById(IdRes.tv_result_message)).getText().toString());
        assertTrue(activity.adFragment.resultView.getChildCount() > 0);
    }
}
