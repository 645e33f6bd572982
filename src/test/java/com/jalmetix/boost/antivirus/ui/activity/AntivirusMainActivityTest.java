package com.jalmetix.boost.antivirus.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmetix.boost.antivirus.model.AppItem;
import com.jalmetix.boost.applock.ui.activity.InitAppLockActivityTest;
import com.jalmetix.boost.common.avengine.model.ScanResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import app.IdRes;
import app.antivirus.db.AntivirusDatabase;
import app.antivirus.realtime.IgnoreAppStore;
import app.antivirus.scan.adapter.RiskThreatSection;
import app.scan.localdb.ScanResultDao;
import app.virusscan.ScanManager;
import app.virusscan.VirusScanner;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AntivirusMainActivityTest {

    /** Installs an app whose apk the local result cache knows (by md5) with the given score. */
    static void installScanned(Application app, String packageName, int score, String virusName) throws Exception {
        File apk = new File(app.getFilesDir(), packageName + ".apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(packageName.getBytes());
        }
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
        new ScanResultDao(app).insertScanResult(new ScanResult(packageName, VirusScanner.digestFile(apk, "MD5"), score, virusName), "1");
    }

    @Test
    public void scanListsTheThreatAndTheIgnoreListKeepsIt() throws Exception {
        ScanResultDao.sHelper = null;
        ScanManager.instance = null;
        VirusScanner.instance = null;
        IgnoreAppStore.instance = null;
        AntivirusDatabase.sHelper = null;
        Application app = InitAppLockActivityTest.agreedStart();
        installScanned(app, "com.bad.app", 8, "Android.Trojan.Fake");
        installScanned(app, "com.good.app", 0, null);

        AntivirusMainActivity activity = Robolectric.buildActivity(AntivirusMainActivity.class).setup().get();
        InitAppLockActivityTest.await(() -> activity.mThreatListAdapter.sections != null, 600);
        List<? extends AppItem> risks = ((RiskThreatSection) activity.mThreatListAdapter.sections.get(0)).threats;
        AppItem threat = null;
        for (AppItem item : risks) {
            assertTrue(!"com.good.app".equals(item.packageName));
            if ("com.bad.app".equals(item.packageName)) {
                threat = item;
            }
        }
        assertTrue(threat != null);

        // "Add to ignore list" on the threat: it leaves the result and shows on the ignore list screen.
        activity.getPresenter().onAppRemoved(threat);
        assertTrue(!risks.contains(threat));
        InitAppLockActivityTest.await(() -> !IgnoreAppStore.getInstance(app).getIgnoredApps().isEmpty());
        AntivirusIgnoreListMainActivity ignored = Robolectric.buildActivity(AntivirusIgnoreListMainActivity.class).setup().get();
        RecyclerView list = ignored.findViewById(IdRes.rv_apps);
        InitAppLockActivityTest.await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("1", ((TextView) ignored.findViewById(IdRes.tv_count)).getText().toString());
    }
}
