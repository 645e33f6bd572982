/*
 * Runs a junk scan in two stages and feeds the results to a category view. showCleanStart checks
 * the storage permissions and either tells the view to scan or requests them, with the answer
 * arriving through permissionCallback. showCleanDone creates a fresh JunkScanner, runs its
 * startScan on a worker thread and then posts showEmpty. showCleanProgress runs scanAll on another
 * worker, turns each session into a named JunkCategory plus a set of selected items, and posts
 * them back; meanwhile a ProgressPoller posts the scanner's categories every 200 ms until the
 * volatile scanning flag drops. onTakeView must run first, since it creates the Handler and
 * permission manager the other methods use.
 */
package com.jalmetix.boost.mireria.ui.presenter;

import android.Manifest;
import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;

import com.jalmetix.boost.mireria.model.JunkCategory;
import com.jalmetix.boost.mireria.model.junkItem.JunkItem;

import app.StringResources;
import app.util.CommonUtils;
import app.mireria.model.CleanSession;
import app.mireria.scan.JunkScanner;
import app.mireria.ui.contract.CleanProgressView;
import app.mireria.ui.contract.JunkCategoryView;
import app.core.Logger;
import app.runtimepermission.RuntimePermissionManager;
import common.ui.mvp.presenter.BasePresenter;
import common.text.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ScanJunkPresenter extends BasePresenter<JunkCategoryView> implements CleanProgressView {
    public static final Logger log = Logger.forClass(ScanJunkPresenter.class);

    /**
     * It starts true and is set true again before each scanAll. The scan thread clears it once
     * scanAll returns or when no view is attached, and that ends the ProgressPoller loop.
     */
    public volatile boolean scanning = true;

    public JunkScanner scanner;
    public Handler handler;

    public RuntimePermissionManager permissions;
    public String[] requiredPermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    public ScanJunkPresenter() {

    }

    @Override
    public void onTakeView(JunkCategoryView view) {
        handler = new Handler();

        permissions = new RuntimePermissionManager(view.getContext(), StringResources.title_junk_clean);
        // This registration is paired with unregisterReceiver in onDropView.
        permissions.registerReceiver();
    }

    @Override
    public void onDropView() {
        permissions.unregisterReceiver();

        if (scanner != null) {
            scanner.cancel();
            scanner = null;
        }

        // Posts queued after this point still run, which is why each posted runnable rechecks the
        // view.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void showCleanStart() {
        JunkCategoryView view = this.view;
        if (view == null) {
            return;
        }

        if (permissions.hasPermissions(requiredPermissions)) {
            view.setScanning(true);
        } else { // No permission
            // The grant result arrives later through permissionCallback, which starts scanning
            // only when every permission was allowed.
            permissions.requestPermissions(requiredPermissions, permissionCallback);
        }
    }

    @Override
    public void showCleanProgress() {
        // Without a scanner, showCleanDone creates and starts one instead, and scanAll is left to
        // a later call.
        if (scanner == null) {
            showCleanDone();
            return;
        }

        // The captured local keeps the worker on this scanner even if the field is replaced or
        // cleared meanwhile.
        final JunkScanner scanner = this.scanner;
        scanning = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final JunkCategoryView view = ScanJunkPresenter.this.view;
                if (view == null) {
                    // The flag is cleared here too; otherwise the ProgressPoller started below
                    // would keep looping.
                    scanning = false;
                    return;
                }

                final SparseArray<CleanSession> scanSessions = scanner.scanAll();
                scanning = false;

                final List<JunkCategory> categoryList = new ArrayList<JunkCategory>();
                final Set<JunkItem> selectedJunk = new HashSet<JunkItem>();
                // SparseArray is walked by position with valueAt, so categories follow its
                // ascending key order.
                for (int index = 0, count = scanSessions.size(); index < count; index++) {
                    CleanSession scanResult = scanSessions.valueAt(index);

                    int id = scanResult.totalCount;
                    String name;
                    int junkCategoryId = scanResult.totalCount;
                    Context context = view.getContext();
                    // totalCount chooses the display name and also becomes the category id. For
                    // example, 2 yields the obsolete APK title, and any value outside 0 to 5
                    // yields the unknown string plus a log line.
                    switch (junkCategoryId) {
                        case 0:
                            name = context.getString(StringResources.item_title_cache_junk);
                            break;

                        case 1:
                            name = context.getString(StringResources.item_title_ad_junk);
                            break;

                        case 2:
                            name = context.getString(StringResources.item_title_obsolete_apk);
                            break;

                        case 3:
                            name = context.getString(StringResources.item_title_memory_junk);
                            break;

                        case 4:
                            name = context.getString(StringResources.item_title_residual_files);
                            break;

                        case 5:
                            name = context.getString(StringResources.item_title_clean_more);
                            break;

                        default:
                            name = context.getString(StringResources.unknown);
                            StringUtils.logConcat("Unknown JunkCategoryItem category: ", junkCategoryId, log);
                            break;
                    }

                    JunkCategory category = new JunkCategory(id, name, scanResult.junkItems);
                    // Stores the session's total at this moment; later growth of the session does
                    // not change the category.
                    category.totalSize = scanResult.totalSize.get();
                    categoryList.add(category);

                    // Selected items from every category go into one shared set, so an item that
                    // appears in two sessions is kept once if equals matches.
                    if (!CommonUtils.isEmptyCollection(scanResult.junkItems)) {
                        for (JunkItem junkItem : scanResult.junkItems) {
                            if (junkItem.selected) {
                                selectedJunk.add(junkItem);
                            }
                        }
                    }
                }

                // The lists are handed to the handler's thread, and deliverCategories rechecks the
                // view there.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliverCategories(ScanJunkPresenter.this, categoryList, selectedJunk);
                    }
                });
            }
        }).start();

        // The poller starts alongside the scan thread and stops once scanning turns false.
        Thread progressPoller = new Thread(new ProgressPoller());
        progressPoller.start();
    }

    @Override
    public void showCleanDone() {
        // Any earlier scanner is cancelled and replaced by the new one below.
        if (scanner != null) {
            scanner.cancel();
            scanner = null;
        }

        JunkCategoryView view = this.view;
        if (view == null) {
            return;
        }

        final JunkScanner scanner = new JunkScanner(view.getContext());
        this.scanner = scanner;

        new Thread(new Runnable() {
            @Override
            public void run() {
                // showEmpty is posted only after startScan(true) returns on this worker.
                scanner.startScan(true);

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        JunkCategoryView view = ScanJunkPresenter.this.view;
                        if (view == null) {
                            return;
                        }

                        view.showEmpty();
                    }
                });
            }
        }).start();
    }

    /**
     * Shows the lists only if a view is still attached when the post runs.
     */
    public static void deliverCategories(ScanJunkPresenter presenter, List<JunkCategory> categories, Set<JunkItem> selectedJunk) {
        JunkCategoryView view = presenter.view;
        if (view != null) {
            view.showJunkItems(categories, selectedJunk);
        }
    }

    public final RuntimePermissionManager.PermissionResultCallback permissionCallback = new RuntimePermissionManager.PermissionResultCallback() {
        @Override
        public void onResult(List<String> allowedPerms, List<String> deniedPerms, boolean isAllAllowed) {
            JunkCategoryView view = ScanJunkPresenter.this.view;
            if (view == null) {
                return;
            }

            // A partial grant passes false, so scanning starts only when every requested
            // permission is allowed.
            view.setScanning(isAllAllowed);
        }
    };

    // Pushes the scanner's progress to the view every 200 ms while scanning
    public class ProgressPoller implements Runnable {
        public ProgressPoller() {
        }

        @Override
        public void run() {
            // The flag is checked once per cycle, so the final update can come up to 200 ms after
            // scanAll returns.
            while (scanning) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        JunkCategoryView view = ScanJunkPresenter.this.view;
                        if (view == null) {
                            return;
                        }

                        // This reads the presenter's scanner field when the post runs, not the
                        // scanner that showCleanProgress captured.
                        view.showCategories(scanner.categories);
                    }
                });

                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    // An interrupt only logs; the scanning flag alone ends the loop.
                    log.error(e);
                }
            }
        }
    }
}
