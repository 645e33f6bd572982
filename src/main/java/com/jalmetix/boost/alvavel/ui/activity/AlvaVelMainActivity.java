/*
 * Screen of the photo cleaner: it shows groups of similar photos found by the bound presenter and
 * lets the user delete the selected ones. The presenter drives it through the AlvaVelMainView
 * callbacks. onScanStart shows the preparing view and a scan header, updateScanProgress turns
 * counts into a percent, and onGroupsLoaded fills the grid and calls selectAllExceptBest;
 * showCleanProgress, updateCleanProgress and onCleanFinished follow a clean. The clean button
 * opens ConfirmCleanDialogFragment, whose positive button passes the selected photos to the
 * presenter's recyclePhotos. photoAdapter holds the shared state: the groups, their selectedPhotos
 * sets and the selected count and size totals.
 */
package com.jalmetix.boost.alvavel.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.jalmetix.boost.common.ui.view.ScanAnimationView;
import com.jalmetix.boost.mireria.ui.activity.CleanCommonDialogActivity;
import com.jalmetix.boost.mireria.ui.activity.ScanJunkActivity;
import com.jalmetix.boost.alvavel.ui.presenter.AlvaVelMainPresenter;
import com.welvelix.common.ui.dialog.ProgressDialogFragment;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;

import app.DrawableRes;
import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.reminder.AdLoader;
import app.ui.activity.BaseActivity;
import app.util2.ReminderUtils;
import app.config.JalmeTixManager;
import app.share.files.MediaFileScanner;
import app.alvavel.AlvaVelConfig;
import app.alvavel.model.PhotoGroup;
import app.alvavel.model.PhotoItem;
import app.alvavel.adapter.AlvaVelAdapter;
import app.alvavel.ui.contract.AlvaVelMainPresenter2;
import app.alvavel.ui.contract.AlvaVelMainView;
import app.alvavel.ui.listener.AlvaVelMainListener;
import app.alvavel.ui.listener.AlvaVelMainSpanSizeLookup;
import app.tracking.AnalyticsTracker;
import app.ui.dialog.AlertDialogFragment;
import common.ui.mvp.annotation.PresenterBinding;
import app.util4.TextFormats;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * This activity shows photo scan results.
 */
@PresenterBinding(AlvaVelMainPresenter.class)
public class AlvaVelMainActivity extends BaseActivity<AlvaVelMainPresenter2> implements AlvaVelMainView {
    /**
     * Ad loader for this screen; the result of showIfLoaded decides whether back and the
     * junk-clean link act at once.
     */
    public AdLoader adLoader = new AdLoader(this, "I_SimilarPhotosCleanerMain");
    public AlvaVelAdapter photoAdapter;

    public View preparingView;
    public ScanAnimationView scanAnimationView;
    public TextView preparingDescView;
    public ProgressBar loadingBar;
    public View emptyView;
    public View buttonBar;
    public CheckBox keepBestCheckBox;
    public Button cleanButton;

    /**
     * mireRiaPending records that the junk-clean link was tapped while an ad was shown;
     * scanStartTime is the elapsedRealtime of the last onScanStart.
     */
    public boolean mireRiaPending;
    public long scanStartTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activity_similar_photo_main);

        List<TitleBar.TitleButtonInfo> titleBarMItems = new ArrayList<>();

        // Recycle Bin item
        TitleBar.TitleButtonInfo item = new TitleBar.TitleButtonInfo(
                new TitleBar.IconInfo(DrawableRes.ic_vector_recycle_bin),
                new TitleBar.TitleTextInfo(StringResources.recycle_bin),
                (clickedView, item2, position) -> startActivity(new Intent(AlvaVelMainActivity.this, PhotoRecycleBinActivity.class)));
        titleBarMItems.add(item);

        TitleBar titleBar = findViewById(IdRes.title_bar);
        TitleBar.Configurer titleConfigure = titleBar.getConfigure();
        titleConfigure.setTitle(TitleBar.TitleMode.View, titleBar.getContext().getString(StringResources.title_similar_photo_cleaner));
        titleBar.buttons = titleBarMItems;
        // The title's back arrow goes through onBackPressed, so an ad can take it too.
        titleConfigure.setBackButton(v -> onBackPressed());
        titleConfigure.apply();

        // Preparing View
        preparingView = findViewById(IdRes.rl_preparing);
        scanAnimationView = preparingView.findViewById(IdRes.preparing_scan_view);
        preparingDescView = preparingView.findViewById(IdRes.tv_preparing_desc);

        // List View
        ThinkRecyclerView rvPhotos = findViewById(IdRes.rv_photos);
        rvPhotos.setHasFixedSize(true);
        // With no item animator, the many notifyDataSetChanged calls redraw rows without change
        // animations.
        rvPhotos.setItemAnimator(null);

        // Three columns. Per-item span sizes come from AlvaVelMainSpanSizeLookup.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setSpanSizeLookup(new AlvaVelMainSpanSizeLookup(this, layoutManager));
        rvPhotos.setLayoutManager(layoutManager);

        photoAdapter = new AlvaVelAdapter(this);
        // adapterListener is declared further down, but as a field initialiser it is already set
        // by the time onCreate runs.
        photoAdapter.listener = adapterListener;
        rvPhotos.setAdapter(photoAdapter);

        // Empty View
        emptyView = findViewById(IdRes.v_empty_view);
        View mireRiaTextView = emptyView.findViewById(IdRes.tv_clean_other_junk);
        mireRiaTextView.setOnClickListener(view -> {
            // While an ad is ready, the tap only records mireRiaPending and does not open junk
            // clean here. Otherwise it opens junk clean and closes this screen.
            if (adLoader.showIfLoaded()) {
                mireRiaPending = true;
            } else {
                // Go to Junk clean
                startActivity(new Intent(AlvaVelMainActivity.this, ScanJunkActivity.class));
                finish();
            }
        });

        loadingBar = findViewById(IdRes.cpb_loading);
        // The loading bar spins with no known end until onGroupsLoaded or onPhotosLoaded hides it.
        loadingBar.setIndeterminate(true);

        buttonBar = findViewById(IdRes.v_button_bar);
        keepBestCheckBox = buttonBar.findViewById(IdRes.cb_keep_best);
        View keepBestArea = buttonBar.findViewById(IdRes.v_keep_best_area);
        // A click anywhere in the area toggles the box through onKeepBestClick.
        keepBestArea.setOnClickListener(this::onKeepBestClick);
        cleanButton = buttonBar.findViewById(IdRes.btn_clean);
        cleanButton.setOnClickListener(this::onCleanClick);

        // Scans only on a fresh start, not when the activity is recreated with saved state.
        if (savedInstanceState == null) {
            getPresenter().startScan();
        }

        // Records on every onCreate that the cleaner screen has been entered.
        AlvaVelConfig.config.putBoolean(this, "has_entered", true);

        // Init ads
        adLoader.load();

        adLoader.adListener = new AlvaVelMainListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for request code 27 redraws the grid and has the adapter recompute its
        // selection totals from the groups; other codes go to the superclass.
        if (requestCode == 27) {
            photoAdapter.notifyDataSetChanged();
            photoAdapter.updateSelectionTotals();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onBackPressed() {
        // A shown ad consumes this back press; the next press leaves the screen if no ad is shown
        // then.
        if (adLoader.showIfLoaded()) {
            return;
        }
        super.onBackPressed();
    }

    public final AlvaVelAdapter.AlvaVelListener adapterListener = new MainListener(this);

    /**
     * Adapter listener; the adapter reaches this activity through it.
     */
    public static class MainListener implements AlvaVelAdapter.AlvaVelListener {
        public final AlvaVelMainActivity activity;

        public MainListener(AlvaVelMainActivity activity) {
            this.activity = activity;
        }
    }

    @Override
    public void setPermissionGranted(boolean granted) {
        // Without storage access there is nothing to scan.
        if (granted) {
            getPresenter().startScan();
        } else {
            finish();
        }
    }

    @Override
    public void onGroupsLoaded(List<PhotoGroup> photoGroups, long similarSize) {
        // The scan is over: the animation stops and the pending 8000 ms post is cancelled, so the
        // description cannot appear after the preparing view is gone.
        scanAnimationView.stopAnimation();
        preparingDescView.removeCallbacks(showPreparingDesc);
        preparingView.setVisibility(View.GONE);

        loadingBar.setVisibility(View.GONE);

        // With no groups, only the similar size is passed and the empty view is shown; the button
        // bar stays hidden, as onScanStart left it.
        if (photoGroups.isEmpty()) {
            photoAdapter.setScanProgress(similarSize);
            photoAdapter.notifyDataSetChanged();
            emptyView.setVisibility(View.VISIBLE);
        } else {
            // Groups are set before selectAllExceptBest so the selection is made on the new
            // groups, and the keep-best box is then checked to match that selection.
            photoAdapter.setGroups2(photoGroups);
            photoAdapter.setScanProgress(similarSize);
            photoAdapter.selectAllExceptBest();
            photoAdapter.notifyDataSetChanged();

            buttonBar.setVisibility(View.VISIBLE);
            keepBestCheckBox.setChecked(true);
        }

        // Fails with NullPointerException if JalmeTixManager has no listener at this point.
        Objects.requireNonNull((JalmeTixManager.Listener) JalmeTixManager.getInstance().getListener());
    }

    @Override
    public void onPhotosLoaded(List<PhotoGroup> photoGroups) {
        // Replaces the groups without touching the selections or the button bar.
        loadingBar.setVisibility(View.GONE);

        photoAdapter.setGroups2(photoGroups);
        photoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onScanStart(String tag) {
        preparingView.setVisibility(View.VISIBLE);
        scanAnimationView.startAnimation();
        // If the scan is still running after 8000 ms, showPreparingDesc makes the description
        // visible.
        preparingDescView.postDelayed(showPreparingDesc, 8000);
        buttonBar.setVisibility(View.GONE);

        // elapsedRealtime counts from boot and does not change when the wall clock is set.
        scanStartTime = SystemClock.elapsedRealtime();

        // ScanState is an inner class, so it is created through the adapter instance; the header
        // starts at 0 while scanning.
        AlvaVelAdapter.ScanState scanState = photoAdapter.new ScanState();
        scanState.isScanning = true;
        scanState.scannedCount = 0;
        photoAdapter.setHeader(scanState);
        photoAdapter.scanning = true;
    }

    @Override
    public void updateScanProgress(int max, int progress) {
        // Integer percent of the work done, e.g. progress 50 of max 200 gives 25 and 1 of 3 gives
        // 33; max must be non-zero or the division throws ArithmeticException.
        int percent = progress * 100 / max;
        AlvaVelAdapter.ScanState scanState = photoAdapter.new ScanState();
        scanState.isScanning = true;
        // The header's scannedCount holds this percent, not a count of photos.
        scanState.scannedCount = percent;
        photoAdapter.setHeader(scanState);
    }

    @Override
    public void hideScanning() {
        // Tears down the preparing view as onGroupsLoaded does, without touching the grid.
        scanAnimationView.stopAnimation();
        preparingDescView.removeCallbacks(showPreparingDesc);
        preparingView.setVisibility(View.GONE);
    }

    public void onKeepBestClick(View view) {
        // Toggles first, then acts on the box's new state.
        keepBestCheckBox.toggle();

        if (keepBestCheckBox.isChecked()) {
            photoAdapter.selectAllExceptBest();
            photoAdapter.notifyDataSetChanged();
        } else {
            // Clear the selection of every group
            int groupCount = photoAdapter.getGroupCount();
            for (int i = 0; i < groupCount; i++) {
                ((PhotoGroup) photoAdapter.getGroup(i)).selectedPhotos.clear();
            }
            photoAdapter.selectedCount = 0;
            photoAdapter.selectedSize = 0;
            photoAdapter.updateCleanButton();
            photoAdapter.notifyDataSetChanged();
        }
    }

    public void onCleanClick(View view) {

        // Totals the sizes of the selected photos for the dialog, e.g. two photos of 1000 and 2500
        // bytes give count 2 and size 3500.
        Set<PhotoItem> photoItems = photoAdapter.getSelectedPhotos();
        long totalSize = 0;
        for (PhotoItem photoItem : photoItems) {
            totalSize += photoItem.size;
        }
        int count = photoItems.size();

        ConfirmCleanDialogFragment dialogFragment = new ConfirmCleanDialogFragment();
        Bundle args = new Bundle();
        // clean_group false makes the dialog's positive button take every selected photo rather
        // than one group's.
        args.putBoolean("clean_group", false);
        args.putInt("count", count);
        args.putLong("size", totalSize);
        dialogFragment.setArguments(args);
        dialogFragment.showHost(this, "ConfirmCleanPhotosDialogFragment");
    }

    @Override
    public void showCleanProgress(String listenerId, int photosCount) {
        Context context = getApplicationContext();
        ProgressDialogFragment.Parameter parameter = new ProgressDialogFragment.Parameter();
        parameter.message = context.getString(StringResources.deleting);
        parameter.max = photosCount;
        // A positive count gives determinate progress out of photosCount; for zero, the
        // indeterminate flag keeps the Parameter's own value.
        if (parameter.max > 0) {
            parameter.indeterminate = false;
        }
        parameter.listenerId = listenerId;
        ProgressDialogFragment dialogFragment = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("parameter", parameter);
        dialogFragment.setArguments(args);
        dialogFragment.listener = null;
        // updateCleanProgress and onCleanFinished find this dialog by this tag.
        dialogFragment.show(getSupportFragmentManager(), "clean_photos_progress_dialog");
    }

    @Override
    public void refreshGroups() {
        photoAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateCleanProgress(int photosCount, int progress) {
        ProgressDialogFragment dialogFragment = (ProgressDialogFragment) getSupportFragmentManager().findFragmentByTag("clean_photos_progress_dialog");
        // If no dialog is found under the tag, the update is dropped.
        if (dialogFragment != null) {
            dialogFragment.setProgress(progress);
        }
    }

    @Override
    public void onCleanFinished(List<PhotoGroup> photoGroups, long cleanedSize, long similarSize, int cleanedCount, int failedCount) {
        // The progress dialog is dismissed before the result screen opens with the cleaned size
        // formatted by MediaFileScanner.
        dismissDialog("clean_photos_progress_dialog");
        {
            String title = getString(StringResources.text_junk_cleaned_size, MediaFileScanner.getInstance().formatSize(cleanedSize));
            CleanCommonDialogActivity.start(AlvaVelMainActivity.this, title, "NB_ResidualMireRiaDialog", false);
        }

        // With nothing left, the adapter gets null groups, the empty view appears and the button
        // bar hides; otherwise the remaining groups replace the old ones without reselecting.
        if (photoGroups.isEmpty()) {
            photoAdapter.setGroups2(null);
            photoAdapter.setScanProgress(similarSize);
            photoAdapter.notifyDataSetChanged();

            emptyView.setVisibility(View.VISIBLE);
            buttonBar.setVisibility(View.GONE);
        } else {
            photoAdapter.setGroups2(photoGroups);
            photoAdapter.setScanProgress(similarSize);
            photoAdapter.notifyDataSetChanged();

            buttonBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Show "Preparing" description if it is preparing for more than 8000 ms.
     */
    public final Runnable showPreparingDesc = new Runnable() {
        @Override
        public void run() {
            preparingDescView.setVisibility(View.VISIBLE);
        }
    };

    @Override
    public void onConfirmExit(boolean confirm) {
        // A confirmed exit stops the running task and closes the screen. Declining keeps it open.
        if (confirm) {
            getPresenter().stopTask();
            finish();
        }
    }

    /**
     * Confirmation dialog built from the count and size arguments; the positive button runs
     * onConfirmClean and the negative one only closes the dialog.
     */
    public static class ConfirmCleanDialogFragment extends AlertDialogFragment<AlvaVelMainActivity> {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Bundle args = getArguments();
            final int count = args.getInt("count");
            final long size = args.getLong("size");

            View dialogView = View.inflate(getContext(), LayoutRes.dialog_confirm_clean_similar_photos, null);
            TextView selectedCountDescText = dialogView.findViewById(IdRes.tv_selected_count_desc);
            TextView totalSizeDescText = dialogView.findViewById(IdRes.tv_total_size_desc);

            // The count and the formatted size fill the two description lines.
            selectedCountDescText.setText(getString(StringResources.desc_selected_photos_count, count));
            totalSizeDescText.setText(getString(StringResources.desc_total_size_of_photos, TextFormats.formatFileSize(size)));

            AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getContext());
            builder.setTitle(StringResources.dialog_title_confirm_to_clean);
            builder.customView = dialogView;
            builder.setPositiveButton(StringResources.clean, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onConfirmClean(args, dialog, which);
                }
            });
            builder.setNegativeButton(StringResources.cancel, null);
            return builder.create();
        }

        public void onConfirmClean(Bundle args, DialogInterface dialog, int which) {
            // getActivity returns null once the fragment is detached, and then nothing is
            // recycled.
            AlvaVelMainActivity activity = (AlvaVelMainActivity) getActivity();
            if (activity != null) {
                // When clean_group is true, the selected set of the group at group_position is
                // used (0 if that argument is absent); otherwise the selected photos of all groups
                // are used.
                if (args.getBoolean("clean_group")) {
                    int groupPosition = args.getInt("group_position");
                    Set<PhotoItem> photoItems = ((PhotoGroup) activity.photoAdapter.getGroup(groupPosition)).selectedPhotos;

                    AlvaVelMainPresenter2 presenter = activity.getPresenter();
                    presenter.recyclePhotos(photoItems);

                    AnalyticsTracker tracker = AnalyticsTracker.getInstance();
                    // countParam is static and is set just before trackEvent, so the event carries
                    // the range ReminderUtils builds from the set's size.
                    AnalyticsTracker.EventParams.countParam(ReminderUtils.formatCountRange(photoItems.size()));
                    tracker.trackEvent();
                } else {
                    Set<PhotoItem> photoItems = activity.photoAdapter.getSelectedPhotos();

                    AlvaVelMainPresenter2 presenter = activity.getPresenter();
                    presenter.recyclePhotos(photoItems);

                    AnalyticsTracker tracker = AnalyticsTracker.getInstance();
                    AnalyticsTracker.EventParams.countParam(ReminderUtils.formatCountRange(photoItems.size()));
                    tracker.trackEvent();
                }
            }
        }
    }
}
