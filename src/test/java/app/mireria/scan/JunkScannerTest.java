package app.mireria.scan;

import static app.mireria.CleanerHost.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.util.SparseArray;

import com.jalmetix.boost.mireria.model.junkItem.CacheJunkItem;
import com.jalmetix.boost.mireria.model.junkItem.JunkItem;
import com.jalmetix.boost.mireria.model.junkItem.ResidualFilesJunkItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import app.mireria.model.CleanSession;

/**
 * The "jp" rules by package: a folder of an installed app is its cache junk, a folder of an app
 * that is gone is residual junk.
 */
@RunWith(RobolectricTestRunner.class)
public class JunkScannerTest {

    static <T extends JunkItem> T find(CleanSession session, Class<T> type, String packageName) {
        for (JunkItem item : session.junkItems) {
            if (type.isInstance(item) && (packageName.equals(item instanceof CacheJunkItem
                    ? ((CacheJunkItem) item).packageName : ((ResidualFilesJunkItem) item).packageName))) {
                return type.cast(item);
            }
        }
        throw new AssertionError("no " + packageName + " in " + session.junkItems);
    }

    @Test
    public void rulesSplitInstalledCacheFromResidualFiles() throws Exception {
        PdbManager.instance = null;
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        File sdcard = Environment.getExternalStorageDirectory();
        write(new File(sdcard, "tencent/MicroMsg/xlog/1.xlog"), 1000);
        // KuGou (com.kugou.android) is not installed.
        write(new File(sdcard, "kugou/song.mp3"), 2000);

        JunkScanner scanner = new JunkScanner(RuntimeEnvironment.getApplication());
        scanner.startScan(false);
        SparseArray<CleanSession> categories = scanner.scanAll();

        CacheJunkItem cache = find(categories.get(0), CacheJunkItem.class, "com.tencent.mm");
        assertTrue(cache.paths.contains(new File(sdcard, "tencent/MicroMsg/xlog").getAbsolutePath()));
        assertEquals(1000, cache.size.get());

        ResidualFilesJunkItem residual = find(categories.get(4), ResidualFilesJunkItem.class, "com.kugou.android");
        assertTrue(residual.paths.contains(new File(sdcard, "kugou").getAbsolutePath()));
        assertEquals(2000, residual.size.get());
        assertTrue(residual.selected);
    }
}
