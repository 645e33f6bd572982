package com.welvelix.wifimaster.wifi.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.TimeUnit;

import app.IdRes;
import app.home.card.TaskResultFragment;
import app.startup.helper.LocalDebugPrefs;
import wifi.boost.earn.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NetworkAccelerateActivityTest {

    @Test
    public void rocketRunRecordsTheTimeAndEndsOnTheResultPage() {
        Context app = AgreedStart.app();
        long before = System.currentTimeMillis();
        NetworkAccelerateActivity activity = Robolectric.buildActivity(NetworkAccelerateActivity.class).setup().get();
        long stored = LocalDebugPrefs.PREFS.getLong(app, "last_network_accelerate_time", 0L);
        assertTrue(stored >= before && stored <= System.currentTimeMillis());

        shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.SECONDS);

        TextView status = activity.findViewById(R.id.a7z);
        // Robolectric's default active network is mobile data, not Wi-Fi.
        assertEquals(activity.getString(R.string.s1), status.getText().toString());
        Fragment result = activity.getSupportFragmentManager().findFragmentById(R.id.u8);
        assertTrue("result page shown: " + result, result instanceof TaskResultFragment);
        View page = result.getView();
        assertEquals(activity.getString(R.string.s1), ((TextView) page.findViewById(IdRes.tv_result_message)).getText().toString());
    }
}
