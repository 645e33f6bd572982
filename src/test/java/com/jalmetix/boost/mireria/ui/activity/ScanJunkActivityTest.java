package com.jalmetix.boost.mireria.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static app.mireria.CleanerHost.await;
import static app.mireria.CleanerHost.write;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.jalmetix.boost.mireria.model.junkItem.AdJunkItem;
import com.jalmetix.boost.mireria.model.junkItem.ApkJunkItem;
import com.jalmetix.boost.mireria.model.junkItem.JunkItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.util.Set;

import app.StringResources;
import app.alvavel.MediaStoreFake;
import app.mireria.CleanerHost;
import app.mireria.MireRiaConfig;
import app.util4.TextFormats;

/**
 * Junk scan and clean: the bundled "jp" rules find an ad-junk folder, the apk scan finds a stale
 * apk, the clean button hands the selection to CleanJunkActivity, which deletes the files.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanJunkActivityTest {

    @Test
    public void scanFindsRuleAndApkJunkAndCleanDeletesIt() throws Exception {
        CleanerHost.agreedApp();
        File sdcard = Environment.getExternalStorageDirectory();
        // "/tencent/ams" is an ad-junk rule (category 3) of raw/jp_20180921185809.
        File adLog = write(new File(sdcard, "tencent/ams/cache.dat"), 3000);
        File apk = write(new File(sdcard, "Download/old_game.apk"), 5000);
        // Too deep for the folder walk: only the media store's apk search finds it.
        File deepApk = write(new File(sdcard, "a/b/c/deep.apk"), 6000);
        MediaStoreFake.install().add(deepApk, "application/vnd.android.package-archive", 0);

        ScanJunkActivity scan = Robolectric.buildActivity(ScanJunkActivity.class).setup().get();
        await(() -> scan.junkAdapter != null || scan.isFinishing());
        assertNotNull("scan found nothing", scan.junkAdapter);

        Set<JunkItem> selected = scan.junkAdapter.selectedItems;
        boolean ad = false, apkFound = false, deepFound = false;
        for (JunkItem item : selected) {
            if (item instanceof AdJunkItem && ((AdJunkItem) item).paths.contains(new File(sdcard, "tencent/ams").getAbsolutePath())) {
                ad = true;
            }
            if (item instanceof ApkJunkItem && apk.getAbsolutePath().equals(((ApkJunkItem) item).path)) {
                apkFound = true;
            }
            if (item instanceof ApkJunkItem && deepApk.getAbsolutePath().equals(((ApkJunkItem) item).path)) {
                deepFound = true;
            }
        }
        assertTrue("ad junk from the jp rules", ad);
        assertTrue("broken apk", apkFound);
        assertTrue("apk from the media store", deepFound);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(scan.cleanButton.isEnabled());

        scan.cleanButton.performClick();
        Intent next = shadowOf(scan).getNextStartedActivity();
        assertEquals(CleanJunkActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(scan.isFinishing());
        assertTrue(next.getLongExtra("junk_size", 0) >= 8000);

        ActivityController<CleanJunkActivity> clean = Robolectric.buildActivity(CleanJunkActivity.class, next).setup();
        await(() -> clean.get().mCleanFinished);
        assertFalse(adLog.exists());
        assertFalse(apk.exists());
        assertFalse(deepApk.exists());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(clean.get().getString(StringResources.text_junk_cleaned_size, TextFormats.formatFileSize(next.getLongExtra("junk_size", 0))),
                clean.get().mTvTitle.getText().toString());
    }

    @Test
    public void recentCleanSkipsTheScan() {
        CleanerHost.agreedApp();
        MireRiaConfig.PREFS.setLong(RuntimeEnvironment.getApplication(), "last_clean_junk_time", System.currentTimeMillis());
        ScanJunkActivity scan = Robolectric.buildActivity(ScanJunkActivity.class).setup().get();
        Intent next = shadowOf(scan).getNextStartedActivity();
        assertEquals(CleanJunkActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("no_need_to_clean_junk", false));
        assertTrue(scan.isFinishing());
    }
}
