package com.jalmetix.boost.braviro.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.IdRes;
import app.boost.braviro.BoostHost;
import app.boost.braviro.BoostPrefs;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MemoryBoostTest {

    @Test
    public void scanListsStoppableAppsAndBoostStopsThem() {
        BoostHost.agreedApp();
        BoostHost.install("com.example.chat", "Chat");
        BoostHost.install("com.example.shop", "Shop");

        ScanMemoryActivity scan = Robolectric.buildActivity(ScanMemoryActivity.class).setup().get();
        BoostHost.idle(1);
        RecyclerView list = scan.findViewById(IdRes.rv_running_apps);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("2", ((TextView) scan.findViewById(IdRes.tv_title)).getText().toString());
        Button boost = scan.findViewById(IdRes.btn_boost);
        assertTrue(boost.isEnabled());

        boost.performClick();
        Intent next = shadowOf(scan).getNextStartedActivity();
        assertEquals(CleanMemoryActivity.class.getName(), next.getComponent().getClassName());
        CleanMemoryActivity clean = Robolectric.buildActivity(CleanMemoryActivity.class, next).setup().get();
        BoostHost.idle(3);

        TextView title = clean.findViewById(IdRes.tv_title);
        assertTrue(title.getText().toString(), title.getText().toString().contains("2"));
        ActivityManager am = (ActivityManager) clean.getSystemService(Context.ACTIVITY_SERVICE);
        assertTrue(shadowOf(am).getBackgroundPackage().startsWith("com.example."));
        assertTrue(BoostPrefs.prefs.getLong(clean, "last_phone_boost_time", 0L) > 0);

        // Just boosted: the scan screen goes straight to "optimized".
        ScanMemoryActivity again = Robolectric.buildActivity(ScanMemoryActivity.class).setup().get();
        assertTrue(again.isFinishing());
    }

    /** Taps the button of the row whose label is the given text. */
    static void tapRow(RecyclerView list, String label) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (label.contentEquals(((TextView) row.findViewById(IdRes.tv_label)).getText())) {
                row.findViewById(IdRes.btn_add).performClick();
                BoostHost.idle(1);
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    @Test
    public void whiteListedAppIsLeftOutOfTheScanUntilRemoved() {
        BoostHost.agreedApp();
        BoostHost.install("com.example.chat", "Chat");
        BoostHost.install("com.example.shop", "Shop");

        BraviRoAddWhiteListActivity add = Robolectric.buildActivity(BraviRoAddWhiteListActivity.class).setup().get();
        BoostHost.idle(1);
        RecyclerView candidates = add.findViewById(IdRes.rv_apps);
        assertEquals(2, candidates.getAdapter().getItemCount());
        tapRow(candidates, "Chat");
        assertEquals(1, candidates.getAdapter().getItemCount());

        BraviRoWhiteListMainActivity main = Robolectric.buildActivity(BraviRoWhiteListMainActivity.class).setup().get();
        BoostHost.idle(1);
        assertEquals("1", ((TextView) main.findViewById(IdRes.tv_count)).getText().toString());
        RecyclerView kept = main.findViewById(IdRes.rv_apps);

        ScanMemoryActivity scan = Robolectric.buildActivity(ScanMemoryActivity.class).setup().get();
        BoostHost.idle(1);
        RecyclerView running = scan.findViewById(IdRes.rv_running_apps);
        assertEquals(1, running.getAdapter().getItemCount());
        running.measure(0, 0);
        running.layout(0, 0, 1000, 1000);
        assertEquals("Shop", ((TextView) running.getChildAt(0).findViewById(IdRes.tv_app_name)).getText().toString());

        tapRow(kept, "Chat");
        assertEquals(View.GONE, main.findViewById(IdRes.v_header).getVisibility());
        assertEquals(0, kept.getAdapter().getItemCount());
    }
}
