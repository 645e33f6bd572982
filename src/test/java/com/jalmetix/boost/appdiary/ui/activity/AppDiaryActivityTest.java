package com.jalmetix.boost.appdiary.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowUsageStatsManager;

import app.alvavel.MediaStoreFake;
import app.diary.model.AppUsageSummary;
import app.diary.stats.AppUsageReporter;
import app.usage.ui.TodayAppUsageFragment;
import com.jalmetix.boost.appdiary.receiver.AppDiaryNotificationPublisherTest;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppDiaryActivityTest {

    public static void used(Application app, String packageName, int flags, long foregroundMillis) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
        long now = System.currentTimeMillis();
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(
                UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                        .setPackageName(packageName).setFirstTimeStamp(now - 3600000L).setLastTimeStamp(now)
                        .setTotalTimeInForeground(foregroundMillis).build());
    }

    @Test
    public void todayListsUserAppsByForegroundTime() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MediaStoreFake.agreedApp();
        AppUsageReporter.instance = null;
        AppDiaryNotificationPublisherTest.usageAccess(app, AppOpsManager.MODE_ALLOWED);
        used(app, "com.example.chat", 0, 30 * 60000L);
        used(app, "com.example.video", 0, 2 * 3600000L);
        used(app, "com.android.systemui", ApplicationInfo.FLAG_SYSTEM, 5 * 3600000L);
        used(app, "com.example.idle", 0, 0);

        AppDiaryActivity activity = Robolectric.buildActivity(AppDiaryActivity.class).setup().get();
        assertEquals(View.GONE, activity.grantUsageView.getVisibility());
        TodayAppUsageFragment today = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof TodayAppUsageFragment) {
                today = (TodayAppUsageFragment) f;
            }
        }
        TodayAppUsageFragment fragment = today;
        MediaStoreFake.idleUntil(() -> fragment.adapter.summary != null);

        AppUsageSummary summary = fragment.adapter.summary;
        assertEquals(2, summary.entries.size());
        assertEquals("com.example.video", summary.entries.get(0).packageName);
        assertEquals("com.example.chat", summary.entries.get(1).packageName);
        assertEquals(150 * 60000L, summary.totalTime);
        assertEquals(3, fragment.adapter.getItemCount());
    }
}
