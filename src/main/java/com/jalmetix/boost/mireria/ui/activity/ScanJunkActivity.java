/*
 * Runs the junk-scan screen. onCreate builds one row per junk category, then either asks the
 * presenter to start a scan or, when too little time has passed since the last clean, opens
 * CleanJunkActivity without cleaning. The presenter drives the screen through the JunkCategoryView
 * callbacks: setScanning(true) shows the preparing animation, showEmpty switches to the
 * per-category progress rows, showCategories refreshes row sizes and the headline total during the
 * scan, and showJunkItems builds the expandable result list. setScanState moves the screen through
 * three layouts in that order, and the clean button hands the selected items to CleanJunkActivity.
 */
package com.jalmetix.boost.mireria.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jalmetix.boost.common.ui.view.ScanAnimationView;
import com.jalmetix.boost.mireria.model.JunkCategory;
import com.jalmetix.boost.mireria.model.junkItem.AdJunkItem;
import com.jalmetix.boost.mireria.model.junkItem.ApkJunkItem;
import com.jalmetix.boost.mireria.model.junkItem.CacheJunkItem;
import com.jalmetix.boost.mireria.model.junkItem.GalleryThumbnailJunkItem;
import com.jalmetix.boost.mireria.model.junkItem.JunkItem;
import com.jalmetix.boost.mireria.model.junkItem.ResidualFilesJunkItem;
import com.jalmetix.boost.mireria.ui.presenter.ScanJunkPresenter;
import com.jalmetix.boost.lockscreen.ui.activity.LockScreenActivity;
import com.jalmetix.boost.main.ui.activity.OptimizeReminderActivity;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;

import app.R;
import app.dranero.button.DraneRoButtonAnimator;
import app.mireria.MireRiaConfig;
import app.mireria.model.CleanSession;
import app.mireria.model.JunkSizeIndex;
import app.mireria.scan.JunkScanner;
import app.mireria.ui.adapter.JunkExpandableAdapter;
import app.mireria.ui.contract.CleanProgressView;
import app.mireria.ui.contract.JunkCategoryView;
import app.mireria.ui.listener.ScanJunkActionClickListener;
import app.mireria.ui.listener.ScanJunkBackClickListener;
import app.mireria.ui.widget.JunkCategoryItemView;
import app.util.CommonUtils;
import app.util.UsageColorManager;
import app.util2.ReminderUtils;
import app.taskresult.model.Label;
import app.util.datetime.TimeUtils;
import app.ui.activity.BaseActivity;

import app.core.Logger;
import app.ads2.AdManager;
import app.tracking.AnalyticsTracker;
import core.ui.anim.ScanItemAnimator;
import app.ui.dialog.AlertDialogFragment;
import common.ui.mvp.annotation.PresenterBinding;
import app.util4.AppUtils;
import app.util4.TextFormats;

import app.startup.helper.RemoteConfigReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The bound presenter is reached through getPresenter(), typed as CleanProgressView, and scan
 * progress comes back through the JunkCategoryView methods implemented here.
 */
@PresenterBinding(ScanJunkPresenter.class)
public class ScanJunkActivity extends BaseActivity<CleanProgressView> implements JunkCategoryView {
    public static final Logger logger = Logger.forClass(ScanJunkActivity.class);

    /**
     * Screen phases in the order they are entered. scanState starts at 0, which matches none of
     * them, so the first setScanState(STATE_BEGIN) always takes effect.
     */
    private static final int STATE_BEGIN = 1;
    private static final int STATE_CONTINUE_SCANNING = 2;
    private static final int STATE_END = 3;

    /**
     * preparingLayout holds the animated view shown in STATE_BEGIN, and scanLayout replaces it in
     * the two later states.
     */
    public View preparingLayout;
    public ScanAnimationView preparingScanView;

    public View scanLayout;
    public TextView sizeText;
    public TextView sizeUnitText;

    /**
     * scanListLayout shows the per-category progress rows during the scan. junkRecyclerView and
     * cleanButton take its place once results are in.
     */
    public LinearLayout scanListLayout;
    public ThinkRecyclerView junkRecyclerView;
    /**
     * Null until showJunkItems builds it, so cleanSelectedItems does nothing before results
     * arrive.
     */
    public JunkExpandableAdapter junkAdapter;
    public Button cleanButton;

    /**
     * memoryItemView stays null when JunkScanner.supportsMemJunk() is false. The other rows are
     * always created in onCreate.
     */
    public JunkCategoryItemView cacheItemView;
    public JunkCategoryItemView apkItemView;
    public JunkCategoryItemView adItemView;
    public JunkCategoryItemView memoryItemView;
    public JunkCategoryItemView residualFilesItemView;
    public JunkCategoryItemView moreItemView;

    public int scanState;
    /**
     * Read from the is_auto_scan_clean extra. When true, the clean button triggers itself shortly
     * after the results appear.
     */
    public boolean isAutoScanClean = false;
    /**
     * Taken from the elapsed-realtime clock when the scan starts, so changes to the wall clock do
     * not affect the measured scan duration.
     */
    public long scanStartTime;

    /**
     * Created while the activity is constructed, so it posts to the main thread's looper.
     * onDestroy clears it, so the delayed STATE_END switch never runs after the activity is gone.
     */
    public Handler handler = new Handler();

    /**
     * The text of this label is what onCreate passes to AdManager.loadAd.
     */
    public Label taskResultHolder = new Label("NB_MireRiaTaskResult");

    /**
     * Opens CleanJunkActivity with the adapter's current selection, stores the current time under
     * last_clean_junk_time and closes this screen. Before results exist the adapter is null and
     * nothing happens.
     */
    public static void cleanSelectedItems(ScanJunkActivity activity) {
        JunkExpandableAdapter adapter = activity.junkAdapter;
        if (adapter != null) {
            Set<JunkItem> selectedItems = adapter.selectedItems;

            CleanJunkActivity.startWithJunk(activity, new JunkSizeIndex(selectedItems), null, null, "scan_junk");

            // Remember the cleaning time
            long now = System.currentTimeMillis();
            MireRiaConfig.PREFS.setLong(activity, "last_clean_junk_time", now);

            activity.finish();
        }
    }

    /**
     * Static entry points that let the selection listener and the delayed runnable reach the
     * instance setters.
     */
    public static void refreshCleanSize(ScanJunkActivity activity, long selectedSize) {
        activity.setCleanButtonSize(selectedSize);
    }

    public static void applyScanState(ScanJunkActivity activity, int state) {
        activity.setScanState(state);
    }

    /**
     * True once at least the remotely configured interval has passed since the stored last-clean
     * time. For example, with an interval of 1800000 and a last clean 600000 earlier, the
     * difference is too small and the scan is skipped.
     */
    public static boolean shouldScanJunk(Context context) {
        long lastScanJunkTime = MireRiaConfig.getLastCleanJunkTime(context);
        long currentTime = System.currentTimeMillis();
        return currentTime - lastScanJunkTime >= RemoteConfigReader.getScanJunkInEntryInterval();
    }

    /**
     * The extra set here makes onBackPressed return to the lock screen.
     */
    public static void startFromLockScreen(Context context) {
        Intent intent = new Intent(context, ScanJunkActivity.class);
        intent.putExtra("extra_start_from_lock_screen", true);
        context.startActivity(intent);
    }

    @Override
    public void setScanning(boolean scanning) {
        // On start, records the time used for the duration measured in showJunkItems, shows the
        // preparing animation and calls the presenter's showCleanDone. On stop, it simply closes
        // the screen.
        if (scanning) {
            // Scan started

            scanStartTime = SystemClock.elapsedRealtime();

            setScanState(STATE_BEGIN);

            getPresenter().showCleanDone();
        } else {
            finish();
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Shows the formatted size and, depending on completeIcon, either the completion mark or the
     * spinner, never both.
     */
    public final void updateCategoryView(long selectedSize, JunkCategoryItemView categoryItemView, boolean completeIcon) {
        categoryItemView.setSizeText(TextFormats.formatFileSize(selectedSize));

        if (completeIcon) {
            categoryItemView.completeSign.setVisibility(View.VISIBLE);
            categoryItemView.progressBar.setVisibility(View.GONE);
        } else {
            categoryItemView.completeSign.setVisibility(View.GONE);
            categoryItemView.progressBar.setVisibility(View.VISIBLE);
        }
    }

    public final void setCleanButtonSize(long selectedSize) {
        // A size of zero or less disables the button and shows the plain label, so an empty
        // selection cannot be cleaned.
        if (selectedSize > 0) {
            cleanButton.setEnabled(true);
            cleanButton.setText(getString(R.string.btn_junk_clean_size, TextFormats.formatFileSize(selectedSize)));
        } else {
            cleanButton.setEnabled(false);
            cleanButton.setText(R.string.clean);
        }
    }

    /**
     * Splits the formatted size into number and unit for the two headline views, then passes the
     * same size to UsageColorManager.
     */
    public final void setTotalSize(long size) {
        Pair<String, String> sizeTextAndUnit = TimeUtils.formatFileSize(size);
        sizeText.setText(sizeTextAndUnit.first);
        sizeUnitText.setText(sizeTextAndUnit.second);

        UsageColorManager.getInstance(this).updateUsage(2, size);
    }

    public final void setScanState(int state) {
        // A repeated call with the current state returns early, so the animation is not restarted
        // and the layouts are not re-applied.
        if (scanState == state) {
            return;
        }

        scanState = state;

        switch (state) {
            case STATE_BEGIN:
                preparingLayout.setVisibility(View.VISIBLE);
                scanLayout.setVisibility(View.GONE);

                preparingScanView.startAnimation();

                break;
            // The preparing animation stops before its layout is hidden. The results list and the
            // button are set INVISIBLE rather than GONE, so they keep their space in the layout.
            case STATE_CONTINUE_SCANNING:
                preparingScanView.stopAnimation();

                preparingLayout.setVisibility(View.GONE);
                scanLayout.setVisibility(View.VISIBLE);

                scanListLayout.setVisibility(View.VISIBLE);
                cleanButton.setVisibility(View.INVISIBLE);
                junkRecyclerView.setVisibility(View.INVISIBLE);
                break;
            // Any unknown state falls through to the final results layout.
            case STATE_END:
            default:
                preparingLayout.setVisibility(View.GONE);
                scanLayout.setVisibility(View.VISIBLE);

                scanListLayout.setVisibility(View.INVISIBLE);
                cleanButton.setVisibility(View.VISIBLE);
                junkRecyclerView.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // When the screen was launched through startFromLockScreen, back first runs the normal
        // back dispatch and then reopens the lock screen. Otherwise only the normal dispatch runs.
        Intent intent = getIntent();
        if (intent != null) {
            boolean startFromLockScreen = intent.getBooleanExtra("extra_start_from_lock_screen", false);
            if (startFromLockScreen) {
                getOnBackPressedDispatcher().onBackPressed();
                LockScreenActivity.startLockScreen(this);
                return;
            }
        }

        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This activity is set to show on the lock screen only when the remote flag is false.
        if (!RemoteConfigReader.isShowLockScreenAfterUserPresent()) {
            AppUtils.setShowOnLockScreen(this);
        }

        setContentView(R.layout.activity_scan_junk);

        Intent intent = getIntent();
        isAutoScanClean = intent.getBooleanExtra("is_auto_scan_clean", false);

        AdManager adManager = AdManager.getInstance();
        adManager.loadAd(this, taskResultHolder.text);

        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.Configurer configure = titleBar.getConfigure();
        configure.setTitle(TitleBar.TitleMode.View, titleBar.getContext().getString(R.string.title_junk_clean));
        configure.setBackButton(new ScanJunkBackClickListener(this));
        configure.apply();

        preparingLayout = findViewById(R.id.rl_preparing);
        scanLayout = findViewById(R.id.v_scan);

        preparingScanView = findViewById(R.id.preparing_scan_view);

        sizeText = findViewById(R.id.tv_size);
        sizeUnitText = findViewById(R.id.tv_size_unit);
        junkRecyclerView = findViewById(R.id.rv_junk);
        // Fixed size, ScanItemAnimator and the vertical layout apply to the result adapter
        // attached later in showJunkItems.
        junkRecyclerView.setHasFixedSize(true);
        junkRecyclerView.setItemAnimator(new ScanItemAnimator());
        junkRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        cleanButton = findViewById(R.id.btn_clean);
        cleanButton.setVisibility(View.VISIBLE);
        cleanButton.setOnClickListener(new ScanJunkActionClickListener(this));

        // Category list
        scanListLayout = findViewById(R.id.ll_scan_list);

        // Rows are added in the display order cache, ad, apk, optional memory, residual files,
        // more. showCategories fills them from SparseArray keys 0, 1, 2, 3, 4 and 5 respectively.
        String junkName = getString(R.string.item_title_cache_junk);
        cacheItemView = new JunkCategoryItemView(this);
        cacheItemView.setTitleText(junkName);
        cacheItemView.setIcon(R.drawable.ic_vector_item_cache);
        scanListLayout.addView(cacheItemView);

        junkName = getString(R.string.item_title_ad_junk);
        adItemView = new JunkCategoryItemView(this);
        adItemView.setTitleText(junkName);
        adItemView.setIcon(R.drawable.ic_vector_item_ad);
        scanListLayout.addView(adItemView);

        junkName = getString(R.string.item_title_obsolete_apk);
        apkItemView = new JunkCategoryItemView(this);
        apkItemView.setTitleText(junkName);
        apkItemView.setIcon(R.drawable.ic_vector_item_apk);
        scanListLayout.addView(apkItemView);

        // The memory row exists only when the scanner supports memory junk, so showCategories
        // checks it for null before updating it.
        if (JunkScanner.supportsMemJunk()) {
            junkName = getString(R.string.item_title_memory_junk);
            memoryItemView = new JunkCategoryItemView(this);
            memoryItemView.setTitleText(junkName);
            memoryItemView.setIcon(R.drawable.ic_vector_item_memory);
            scanListLayout.addView(memoryItemView);
        }

        junkName = getString(R.string.item_title_residual_files);
        residualFilesItemView = new JunkCategoryItemView(this);
        residualFilesItemView.setTitleText(junkName);
        residualFilesItemView.setIcon(R.drawable.ic_vector_item_residual_file);
        scanListLayout.addView(residualFilesItemView);

        junkName = getString(R.string.item_title_clean_more);
        moreItemView = new JunkCategoryItemView(this);
        moreItemView.setTitleText(junkName);
        moreItemView.setIcon(R.drawable.ic_vector_item_more);
        scanListLayout.addView(moreItemView);

        // If the interval since the last clean has not passed, the screen skips scanning, opens
        // CleanJunkActivity in its no-clean mode and finishes at once.
        boolean scanJunk = shouldScanJunk(this);
        if (scanJunk) {
            CleanProgressView cleanProgressView = getPresenter();
            cleanProgressView.showCleanStart();
        } else {
            CleanJunkActivity.startWithoutClean(this, null, null);
            finish();
        }

        OptimizeReminderActivity.dismissedByUser = false;
    }

    @Override
    public void onDestroy() {
        // Remove all message
        handler.removeCallbacksAndMessages(null);

        super.onDestroy();
    }

    @Override
    public void showEmpty() {
        // A callback that arrives while the activity is finishing is ignored, so no layout change
        // or further presenter call happens.
        if (isFinishing()) {
            return;
        }

        // Ends the preparing phase: the category rows become visible and the presenter is asked to
        // show clean progress.
        setScanState(STATE_CONTINUE_SCANNING);

        getPresenter().showCleanProgress();
    }

    @Override
    public void showCategories(SparseArray<CleanSession> categoriesMap) {
        // Progress updates that arrive after the results are shown are dropped, so they cannot
        // overwrite the final total.
        if (scanState == STATE_END) {
            logger.log("Scan already finished, avoid show scan status");
            return;
        }

        // fastEnter is true only when source_from_task_id is cache_clean. junk_size defaults to
        // -1, which means no override.
        boolean fastEnter = false;
        long junkSize = -1;
        Intent intent = getIntent();
        if (intent != null) {
            fastEnter = "cache_clean".equals(intent.getStringExtra("source_from_task_id"));
            junkSize = intent.getLongExtra("junk_size", -1);
        }

        long selectedCacheSize = 0;
        CleanSession cacheJunkData = categoriesMap.get(0);
        if (cacheJunkData != null) {
            selectedCacheSize = cacheJunkData.selectedSize.get();
        }
        // A row shows its completion mark only when its session's selectedCount equals 2. A
        // missing session shows size 0 with the spinner.
        updateCategoryView(selectedCacheSize, cacheItemView, cacheJunkData != null && cacheJunkData.selectedCount == 2);

        // In fastEnter mode only the cache row is updated and the other rows are left untouched.
        if (intent != null && fastEnter) {
            //do nothing
        } else {
            long selectedAdSize = 0;

            CleanSession junkData = categoriesMap.get(1);
            if (junkData != null) {
                selectedAdSize = junkData.selectedSize.get();
            }
            updateCategoryView(selectedAdSize, adItemView, junkData != null && junkData.selectedCount == 2);

            long selectedApkSize = 0;
            junkData = categoriesMap.get(2);
            if (junkData != null) {
                selectedApkSize = junkData.selectedSize.get();
            }
            updateCategoryView(selectedApkSize, apkItemView, junkData != null && junkData.selectedCount == 2);

            if (memoryItemView != null) {
                long selectedMemorySize = 0;
                junkData = categoriesMap.get(3);
                if (junkData != null) {
                    selectedMemorySize = junkData.selectedSize.get();
                }
                updateCategoryView(selectedMemorySize, memoryItemView, junkData != null && junkData.selectedCount == 2);
            }

            long selectedMoreSize = 0;
            junkData = categoriesMap.get(5);
            if (junkData != null) {
                selectedMoreSize = junkData.selectedSize.get();
            }
            updateCategoryView(selectedMoreSize, moreItemView, junkData != null && junkData.selectedCount == 2);

            long selectedScreenShotSize = 0;
            junkData = categoriesMap.get(4);
            if (junkData != null) {
                selectedScreenShotSize = junkData.selectedSize.get();
            }
            updateCategoryView(selectedScreenShotSize, residualFilesItemView, junkData != null && junkData.selectedCount == 2);
        }

        // The headline total sums the selected sizes of every session present, whatever its key,
        // and a positive junk_size replaces it. For example, sessions of 300 and 200 give 500, but
        // with junk_size 900 the total shown is 900.
        int count = categoriesMap.size();

        long selectedSize = 0;
        for (int i = 0; i < count; i++) {
            selectedSize += categoriesMap.valueAt(i).selectedSize.get();
        }

        if (junkSize > 0) {
            selectedSize = junkSize;
        }

        setTotalSize(selectedSize);
    }

    @Override
    public void showJunkItems(List<JunkCategory> junkCategories, Set<JunkItem> junkItems) {
        // With no categories at all there is nothing to show, so the no-clean path is taken.
        if (CommonUtils.isEmptyCollection(junkCategories)) {
            CleanJunkActivity.startWithoutClean(this, null, null);
            finish();
            return;
        }

        boolean fastEnter = false;
        long junkSize = -1;

        Intent intent = getIntent();
        if (intent != null) {
            fastEnter = "cache_clean".equals(intent.getStringExtra("source_from_task_id"));
            junkSize = intent.getLongExtra("junk_size", -1);
        }

        // fastEnter trims the result down to cache only. Categories of other types are removed,
        // and the cache category's size is forced to junk_size when that is positive.
        if (fastEnter) {
            List<JunkCategory> junksNeedRemove = new ArrayList<>();

            for (JunkCategory junkCategory : junkCategories) {
                if (junkCategory.type == 0) {
                    if (junkSize > 0) {
                        junkCategory.totalSize = junkSize;
                    }
                } else {
                    junksNeedRemove.add(junkCategory);
                }
            }
            junkCategories.removeAll(junksNeedRemove);

            // Non-null items of other types are removed from the set. If several type-0 items
            // exist, the last one visited is the one that gets junk_size. If none exists, a new
            // type-0 item is added so junk_size still has an entry to carry it.
            List<JunkItem> junks = new ArrayList<>();
            JunkItem fastFakeCacheJunkItem = null;
            for (JunkItem junkItem : junkItems) {
                if (junkItem == null) {
                    continue;
                }

                if (junkItem.type == 0) {
                    fastFakeCacheJunkItem = junkItem;
                } else {
                    junks.add(junkItem);
                }
            }
            junkItems.removeAll(junks);
            if (fastFakeCacheJunkItem == null) {
                fastFakeCacheJunkItem = new JunkItem(0);
                junkItems.add(fastFakeCacheJunkItem);
            }
            // The cache item takes the whole junk_size and is preselected, so it counts toward
            // cleaning.
            if (junkSize > 0) {
                fastFakeCacheJunkItem.size.set(junkSize);
                fastFakeCacheJunkItem.selected = true;
            }
        }

        // The headline total is junk_size when positive, otherwise the sum of the category totals.
        // A total of zero or less leads to the no-clean path.
        long selectedSize = 0;
        if (junkSize > 0) {
            selectedSize = junkSize;
        } else {
            for (JunkCategory junkCategory : junkCategories) {
                selectedSize += junkCategory.totalSize;
            }
        }

        if (selectedSize <= 0) {
            CleanJunkActivity.startWithoutClean(this, null, null);
            finish();
            return;
        }

        logger.log("showScanResult ===> " + junkItems.toString());

        // The adapter owns the selection, and its listener recomputes the button label whenever
        // the selection changes.
        junkAdapter = new JunkExpandableAdapter(junkCategories, junkItems);
        junkAdapter.listener = new ScanJunkSelectionListener(this);
        junkRecyclerView.setAdapter(junkAdapter);

        setTotalSize(selectedSize);

        // The first button label sums the size of every item in the set, not only the selected
        // ones. Later updates use the set passed to onSelectionChanged.
        long totalJunkSize = 0;
        for (JunkItem junkItem : junkItems) {
            totalJunkSize += junkItem.size.get();
        }

        setCleanButtonSize(totalJunkSize);

        // After 200 ms the layout switches to results. In auto mode a click mask is shown and the
        // button animation ends by cleaning the selection.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                applyScanState(ScanJunkActivity.this, STATE_END);

                if (isAutoScanClean) {
                    findViewById(R.id.fl_click_mask).setVisibility(View.VISIBLE);
                    DraneRoButtonAnimator.getInstance().startButtonAnimators(cleanButton, () -> cleanSelectedItems(ScanJunkActivity.this));
                }
            }
        }, 200);

        AnalyticsTracker tracker = AnalyticsTracker.getInstance();
        Map<String, Object> values = new HashMap<>();
        // Duration is measured from the scanStartTime set in setScanning(true) and formatted by
        // ReminderUtils.formatDurationRange.
        long useTime = SystemClock.elapsedRealtime() - scanStartTime;
        values.put("scan_junk_used_time", ReminderUtils.formatDurationRange(useTime));
        tracker.checkInitialized();
    }

    /**
     * Sums the sizes of the reported items and forwards the total to the button label. An empty
     * set yields 0, which disables the button.
     */
    public static class ScanJunkSelectionListener implements JunkExpandableAdapter.JunkSelectionListener {
        public final ScanJunkActivity activity;

        public ScanJunkSelectionListener(ScanJunkActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSelectionChanged(Set<JunkItem> junkItems) {
            long selectedSize = 0;

            for (JunkItem junkItem : junkItems) {
                selectedSize += junkItem.size.get();
            }

            refreshCleanSize(activity, selectedSize);
        }
    }

    /**
     * Lists the file paths behind one junk item in a plain dialog.
     */
    public static class ScanJunkDetailDialog extends AlertDialogFragment {
        /**
         * An apk item contributes its single path, and the other listed subtypes hand over their
         * own path lists. Any other item type yields an empty list.
         */
        public static ScanJunkDetailDialog newInstance(JunkItem junkItem) {
            List<String> paths = new ArrayList<>();
            if (junkItem instanceof AdJunkItem) {
                paths = ((AdJunkItem) junkItem).paths;
            } else if (junkItem instanceof ApkJunkItem) {
                paths.add(((ApkJunkItem) junkItem).path);
            } else if (junkItem instanceof CacheJunkItem) {
                paths = ((CacheJunkItem) junkItem).paths;
            } else if (junkItem instanceof GalleryThumbnailJunkItem) {
                paths = ((GalleryThumbnailJunkItem) junkItem).paths;
            } else if (junkItem instanceof ResidualFilesJunkItem) {
                paths = ((ResidualFilesJunkItem) junkItem).paths;
            }

            Bundle args = new Bundle();
            args.putStringArrayList("paths", (ArrayList<String>) paths);

            ScanJunkDetailDialog fragment = new ScanJunkDetailDialog();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final List<String> paths = getArguments().getStringArrayList("paths");

            String[] pathsArray;
            // An empty list is shown as one placeholder line, so the dialog is never blank.
            if (CommonUtils.isEmptyCollection(paths)) {
                pathsArray = new String[]{"Empty path"};
            } else {
                pathsArray = new String[paths.size()];
                paths.toArray(pathsArray);
            }

            AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getContext());
            builder.title = "Paths";
            // The null click listener makes the rows display-only.
            builder.setItems(pathsArray, null);
            return builder.create();
        }
    }
}
