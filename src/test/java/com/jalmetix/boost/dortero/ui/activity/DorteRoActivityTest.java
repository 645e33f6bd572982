package com.jalmetix.boost.dortero.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.IdRes;
import app.boost.braviro.BoostHost;
import wifi.boost.earn.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DorteRoActivityTest {

    @Test
    public void oneTapStopsAppsThenSaysHealthyRightAfter() {
        BoostHost.agreedApp();
        BoostHost.install("com.example.music", "Music");
        BoostHost.install("com.example.news", "News");

        DorteRoActivity boost = Robolectric.buildActivity(DorteRoActivity.class).setup().get();
        ActivityManager am = (ActivityManager) boost.getSystemService(Context.ACTIVITY_SERVICE);
        BoostHost.idle(8);
        assertEquals(View.VISIBLE, boost.findViewById(IdRes.ll_result_view).getVisibility());
        assertEquals(View.VISIBLE, boost.findViewById(IdRes.ll_freed_memory).getVisibility());
        assertEquals(boost.getResources().getQuantityString(R.plurals.apps_count, 2, 2),
                ((TextView) boost.findViewById(IdRes.tv_result)).getText().toString());
        assertEquals(true, shadowOf(am).getBackgroundPackage().startsWith("com.example."));

        // A second tap within the boost interval finds nothing to do.
        DorteRoActivity again = Robolectric.buildActivity(DorteRoActivity.class).setup().get();
        BoostHost.idle(1);
        assertEquals(View.VISIBLE, again.findViewById(IdRes.tv_already_healthy).getVisibility());
        assertEquals(View.GONE, again.findViewById(IdRes.ll_freed_memory).getVisibility());
    }
}
