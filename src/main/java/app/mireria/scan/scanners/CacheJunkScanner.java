package app.mireria.scan.scanners;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.jalmetix.boost.mireria.model.junkItem.CacheJunkItem;

import app.StringResources;
import app.core.Logger;
import app.mireria.model.CleanSession;
import app.mireria.residual.AbstractJunkScanner;
import app.util4.FileUtils;

import java.io.File;
import java.util.List;
import java.util.Set;

/**
 * Category 0: the external cache folder (Android/data/&lt;package&gt;/cache) of every installed app,
 * one preselected item per app with a non-empty cache. The rule-based cache items skip these
 * folders, and the executor merges an item of the same package into the one already listed.
 */
public class CacheJunkScanner extends AbstractJunkScanner {
    public static final Logger LOG = Logger.forClass(CacheJunkScanner.class);

    public CacheJunkScanner(Context context, CleanSession session, Set<String> packageNames) {
        super(context, session, packageNames);
    }

    @Override
    public void scan(ScanCallback callback) {
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packages;
        try {
            packages = packageManager.getInstalledPackages(0);
        } catch (Exception e) {
            LOG.error("Fail to get installed packages", e);
            return;
        }

        File dataDir = new File(Environment.getExternalStorageDirectory(), "Android/data");
        for (PackageInfo packageInfo : packages) {
            if (callback.isCancelled()) {
                return;
            }

            String packageName = packageInfo.packageName;
            // The app's own cache is not offered.
            if (context.getPackageName().equals(packageName)) {
                continue;
            }

            File cacheDir = new File(new File(dataDir, packageName), "cache");
            if (!cacheDir.exists()) {
                continue;
            }

            long size = FileUtils.getSize(cacheDir);
            if (size <= 0) {
                continue;
            }

            CacheJunkItem item = new CacheJunkItem(0, packageName);
            item.paths.add(cacheDir.getAbsolutePath());
            item.size.set(size);
            item.title = packageInfo.applicationInfo != null
                    ? packageManager.getApplicationLabel(packageInfo.applicationInfo).toString() : packageName;
            item.description = context.getString(StringResources.comment_suggest_to_clean);
            item.selected = true;

            callback.addSize(size);
            callback.addItem(item);
        }
    }
}
