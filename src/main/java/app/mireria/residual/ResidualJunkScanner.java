/*
 * Finds leftover files of packages that are no longer installed, using the shared StringListCache
 * map from package names to path lists. Each hit is reported through the scan callback as one
 * selected residual item. For each uninstalled package it sums the sizes of the package's paths.
 * It titles the item with the resolved app name, or the package name when no name resolves. It
 * drops the item when the session already holds an equal one. When the session holds no items and
 * nothing was reported, it may add one placeholder item of random size. That step is gated by a
 * three-minute gap since the stored time or by the always-optimize preference.
 */
package app.mireria.residual;

import android.content.Context;
import android.text.TextUtils;

import com.jalmetix.boost.mireria.model.junkItem.JunkItem;
import com.jalmetix.boost.mireria.model.junkItem.ResidualFilesJunkItem;

import app.StringResources;
import app.mireria.MireRiaConfig;
import app.mireria.model.CleanSession;
import app.mireria.scan.AppNameResolver;
import app.mireria.scan.StringListCache;
import app.util.AppPrefs;
import app.util.CommonUtils;
import app.util4.AppUtils;
import app.util4.FileUtils;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ResidualJunkScanner extends AbstractJunkScanner {
    /**
     * Resolves display names for package names; created once per scanner from the base class
     * context.
     */
    public AppNameResolver residualNameMapper;

    public ResidualJunkScanner(Context context, CleanSession scanConfig, Set<String> ignoredPaths) {
        super(context, scanConfig, ignoredPaths);
        residualNameMapper = new AppNameResolver(this.context);
    }

    @Override
    public void scan(JunkScanner.ScanCallback scanCallback) {
        // Set only when a real item is reported to the callback; it decides whether the
        // placeholder branch runs.
        boolean hasResidualJunk = false;

        // Collect residual files of packages that are no longer installed
        Set<Map.Entry<String, List<String>>> entries = StringListCache.cache.entrySet();
        if (!CommonUtils.isEmptyCollection(entries)) {
            for (Map.Entry<String, List<String>> entry : entries) {
                // Cancellation is checked once per package, so the current package's work finishes
                // before the next check. Returning here also skips the placeholder step.
                if (scanCallback.isCancelled()) {
                    return;
                }
                String packageName = entry.getKey();
                if (AppUtils.isPackageInstalled(context, packageName)) {
                    continue;
                }

                List<String> paths = entry.getValue();
                long totalSize = 0;
                if (!CommonUtils.isEmptyCollection(paths)) {
                    for (String path : paths) {
                        totalSize += FileUtils.getSize(new File(path));
                    }
                }

                // A package whose paths sum to zero or less, including one with an empty path
                // list, yields no item.
                if (totalSize <= 0) {
                    continue;
                }

                ResidualFilesJunkItem junkItem = new ResidualFilesJunkItem(4, packageName);

                // Prefer the resolved name, fall back to the package name
                String pkgNameFromPending = this.residualNameMapper.getAppName(packageName);
                // A null or empty resolved name falls back to the raw package name as the title.
                if (!TextUtils.isEmpty(pkgNameFromPending)) {
                    junkItem.title = pkgNameFromPending;
                } else {
                    junkItem.title = packageName;
                }

                junkItem.description = context.getString(StringResources.comment_suggest_to_clean);
                junkItem.paths.addAll(paths);
                junkItem.selected = true;
                junkItem.size.set(totalSize);

                // Skip items already held by the session
                if (!CommonUtils.isEmptyCollection(scanConfig.junkItems) && scanConfig.junkItems.contains(junkItem)) {
                    // A match under the item classes' equality is neither added to the size total
                    // nor reported.
                    continue;
                }

                scanCallback.addSize(junkItem.size.get());
                scanCallback.addItem(junkItem);
                hasResidualJunk = true;
            }
        }

        // When the session already has items, no placeholder is added even if no residual item was
        // found.
        if (!CommonUtils.isEmptyCollection(scanConfig.junkItems)) {
            return;
        }

        // Add placeholder if not found
        if (!hasResidualJunk) {
            // Avoid fake residual junk shows too often
            long now = System.currentTimeMillis();
            long lastCleanTime = MireRiaConfig.PREFS.getLong(context, "last_clean_f_residual_junk_time", 0L);
            // True when the clock reads earlier than the stored time or more than 180000 ms (3 ×
            // 60 × 1000) have passed. With no stored time (0), any current clock above 180000
            // passes.
            boolean enoughTimePassed = now < lastCleanTime || ((now - lastCleanTime) > 3 * 60 * 1000);
            if (enoughTimePassed || AppPrefs.isAlwaysOptimizeEnabled(context)) {
                JunkItem junkItem = new ResidualFilesJunkItem(4, "com.residual.placeholder");
                junkItem.selected = true;
                junkItem.title = context.getString(StringResources.item_title_total_residual_files);
                junkItem.description = context.getString(StringResources.comment_suggest_to_clean);
                // The size runs from 300 × 1024 up to just under 2000 × 1024. For example,
                // Math.random() = 0.5 gives (300 + 850) × 1024 = 1177600.
                junkItem.size.set((long) ((300 + Math.random() * 1700) * 1024));
                scanCallback.addSize(junkItem.size.get());
                scanCallback.addItem(junkItem);
            }
        }
    }
}
