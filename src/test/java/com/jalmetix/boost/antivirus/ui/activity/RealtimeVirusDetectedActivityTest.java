package com.jalmetix.boost.antivirus.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.jalmetix.boost.applock.ui.activity.AppLockSettingsActivityTest;
import com.jalmetix.boost.applock.ui.activity.InitAppLockActivityTest;
import com.jalmetix.boost.common.avengine.model.ScanResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import app.IdRes;
import app.antivirus.realtime.AntivirusPrefs;
import app.antivirus.db.AntivirusDatabase;
import app.antivirus.realtime.IgnoreAppStore;
import app.scan.localdb.ScanResultDao;
import app.virusscan.ScanManager;
import app.virusscan.VirusScanner;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RealtimeVirusDetectedActivityTest {

    @Test
    public void installedAppKnownAsMalwareRaisesAlertUntilIgnored() throws Exception {
        ScanResultDao.sHelper = null;
        ScanManager.instance = null;
        VirusScanner.instance = null;
        IgnoreAppStore.instance = null;
        AntivirusDatabase.sHelper = null;
        Application app = InitAppLockActivityTest.agreedStart();
        // Real-time protection is switched on in the antivirus settings.
        AntivirusSettingsActivity settings = Robolectric.buildActivity(AntivirusSettingsActivity.class).setup().get();
        AppLockSettingsActivityTest.findItem(settings.getWindow().getDecorView(), 1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(AntivirusPrefs.isRealtimeMonitorEnabled(app));

        File apk = new File(app.getFilesDir(), "bad.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write("not really an apk".getBytes());
        }
        PackageInfo info = new PackageInfo();
        info.packageName = "com.bad.app";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.bad.app";
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
        // The local result cache already knows this apk (by md5) as a threat of score 8.
        new ScanResultDao(app).insertScanResult(new ScanResult("com.bad.app",
                VirusScanner.digestFile(apk, "MD5"), 8, "Android.Trojan.Fake"), "1");

        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.bad.app"));
        app.sendBroadcast(added);
        shadowOf(Looper.getMainLooper()).idle();
        Intent alert = shadowOf(app).getNextStartedActivity();
        assertEquals(RealtimeVirusDetectedActivity.class.getName(), alert.getComponent().getClassName());

        RealtimeVirusDetectedActivity activity = Robolectric.buildActivity(RealtimeVirusDetectedActivity.class, alert).setup().get();
        assertEquals("com.bad.app", ((TextView) activity.findViewById(IdRes.tv_package_name)).getText().toString());
        assertEquals("Android.Trojan.Fake", ((TextView) activity.findViewById(IdRes.tv_state)).getText().toString());
        activity.findViewById(IdRes.tv_action).performClick();
        assertTrue(activity.isFinishing());
        InitAppLockActivityTest.await(() -> !IgnoreAppStore.getInstance(app).getIgnoredApps().isEmpty());

        // An ignored app is not scanned again on its next install.
        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(added);
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertNotEquals(RealtimeVirusDetectedActivity.class.getName(), next.getComponent().getClassName());
        }
    }
}
