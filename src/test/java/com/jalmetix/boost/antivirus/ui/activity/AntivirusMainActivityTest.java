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
import com.jalmetix.boost.antivirus.model.SafeItem;
import com.jalmetix.boost.applock.ui.activity.InitAppLockActivityTest;
import com.jalmetix.boost.common.avengine.model.ScanResult;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.IdRes;
import app.antivirus.db.AntivirusDatabase;
import app.antivirus.realtime.IgnoreAppStore;
import app.antivirus.scan.adapter.PlainSection;
import app.antivirus.scan.adapter.RiskThreatSection;
import app.scan.cloud.RalvoRioClientProvider;
import app.scan.localdb.ScanResultDao;
import app.util4.DensityUtils;
import app.virusscan.ScanManager;
import app.virusscan.VirusScanner;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AntivirusMainActivityTest {

    /** Installs an app whose apk the local result cache knows (by md5) with the given score. */
    static void installScanned(Application app, String packageName, int score, String virusName) throws Exception {
        new ScanResultDao(app).insertScanResult(new ScanResult(packageName, VirusScanner.digestFile(install(app, packageName), "MD5"), score, virusName), "1");
    }

    /** Installs an app with an apk of its own and returns the apk. */
    static File install(Application app, String packageName) throws Exception {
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
        return apk;
    }

    @Before
    public void freshSingletons() {
        ScanResultDao.sHelper = null;
        ScanManager.instance = null;
        VirusScanner.instance = null;
        RalvoRioClientProvider.instance = null;
        IgnoreAppStore.instance = null;
        AntivirusDatabase.sHelper = null;
    }

    @Test
    public void cloudScanFlagsTheAppTheServerScoresAndNoOther() throws Exception {
        Application app = InitAppLockActivityTest.agreedStart();
        String bad = VirusScanner.digestFile(install(app, "com.bad.app"), "MD5");
        String good = VirusScanner.digestFile(install(app, "com.good.app"), "MD5");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        AtomicInteger scans = new AtomicInteger();
        server.createContext("/", exchange -> {
            if (exchange.getRequestURI().getPath().endsWith("/scan")) {
                scans.incrementAndGet();
            }
            byte[] body = ("{\"api_version\":\"4\",\"packages\":[{\"md5\":\"" + bad + "\",\"virus_score\":9,\"virus_name\":\"Android.Malware.Trojan\"},"
                    + "{\"md5\":\"" + good + "\",\"virus_score\":0}]}").getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        DensityUtils.putPref(app, "host_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");

        AntivirusMainActivity activity = Robolectric.buildActivity(AntivirusMainActivity.class).setup().get();
        // The main thread stays idle until the scan has had both its lookup and its cloud scan
        // answered, as on a busy phone, so the results are still queued when the scan returns.
        for (int i = 0; i < 1000 && scans.get() < 2; i++) {
            Thread.sleep(10);
        }
        Thread.sleep(500);
        InitAppLockActivityTest.await(() -> activity.mThreatListAdapter.sections != null, 600);
        server.stop(0);
        List<String> flagged = new ArrayList<>();
        for (AppItem item : ((RiskThreatSection) activity.mThreatListAdapter.sections.get(0)).threats) {
            flagged.add(item.packageName);
        }
        assertTrue(flagged.contains("com.bad.app") && !flagged.contains("com.good.app"));
        for (SafeItem item : ((PlainSection) activity.mThreatListAdapter.sections.get(2)).threats) {
            assertTrue(item.type != 4); // "No viruses detected"
        }
    }

    @Test
    public void scanListsTheThreatAndTheIgnoreListKeepsIt() throws Exception {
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
