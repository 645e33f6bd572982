package app.diary.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Calendar;

import app.alvavel.MediaStoreFake;
import app.core.TaskExecutor;
import app.diary.prefs.AppDiaryPrefs;
import com.jalmetix.boost.appdiary.ui.activity.AppDiaryActivityTest;
import com.jalmetix.boost.appdiary.ui.activity.AppDiaryReportActivity;
import com.jalmetix.boost.appdiary.model.AppUsageReport;
import com.jalmetix.boost.appdiary.receiver.AppDiaryNotificationPublisherTest;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppUsageReporterTest {

    static Intent runReport(Application app) throws Exception {
        AppUsageReporter.ReportTask task = new AppUsageReporter.ReportTask(app);
        TaskExecutor.execute(task, new Void[0]);
        MediaStoreFake.idleUntil(() -> task.getStatus() == android.os.AsyncTask.Status.FINISHED);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void dailyReportOpensWithTheTwoMostUsedAppsOnceThreeAppsWereUsed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MediaStoreFake.agreedApp();
        AppUsageReporter.instance = null;
        AppDiaryNotificationPublisherTest.usageAccess(app, AppOpsManager.MODE_ALLOWED);
        AppDiaryActivityTest.used(app, "com.example.video", 0, 2 * 3600000L);
        AppDiaryActivityTest.used(app, "com.example.chat", 0, 30 * 60000L);

        // Fewer than three apps used: no report.
        assertNull(runReport(app));
        assertEquals(-1, AppDiaryPrefs.PREFS.getInt(app, "last_report_day_of_year", -1));

        AppDiaryActivityTest.used(app, "com.example.mail", 0, 10 * 60000L);
        Intent shown = runReport(app);
        assertEquals(AppDiaryReportActivity.class.getName(), shown.getComponent().getClassName());
        AppUsageReport report = shown.getParcelableExtra("report");
        assertEquals("com.example.video", report.firstAppName);
        assertEquals("com.example.chat", report.secondAppName);
        assertEquals(160 * 60000L, report.totalUsedTime);
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), AppDiaryPrefs.PREFS.getInt(app, "last_report_day_of_year", -1));
    }
}
