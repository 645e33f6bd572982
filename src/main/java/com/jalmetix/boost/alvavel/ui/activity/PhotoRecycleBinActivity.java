/*
 * Shows recycled photos in a three-column grid where the user selects photos to delete or restore.
 * onCreate wires the title bar, grid, empty view and buttons, then asks the presenter to refresh.
 * The presenter answers through onPhotosLoaded, which builds a new adapter, expands every group,
 * shows or hides the empty view and closes any open progress dialog. Delete and restore each show
 * a ProgressDialogFragment under its own tag; the progress calls update it and the finish call
 * dismisses it. Both buttons stay disabled until the adapter holds a non-empty selection.
 */
package com.jalmetix.boost.alvavel.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.GridLayoutManager;

import com.jalmetix.boost.common.expandablecheckrecyclerview.models.ExpandableGroup;
import com.jalmetix.boost.alvavel.model.RecycledPhotoGroup;
import com.jalmetix.boost.alvavel.ui.presenter.PhotoRecycleBinPresenter;
import com.welvelix.common.ui.dialog.ProgressDialogFragment;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;

import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.util.CommonUtils;
import app.util2.ReminderUtils;
import app.ui.activity.BaseActivity;
import app.alvavel.model.RecycledPhotoInfo;
import app.alvavel.adapter.RecycledPhotoAdapter;
import app.alvavel.ui.contract.RecycleBinPresenter;
import app.alvavel.ui.contract.RecycleBinView;
import app.alvavel.ui.listener.PhotoRecycleBinBackListener;
import app.alvavel.ui.listener.PhotoRecycleBinEmptyListener;
import app.alvavel.ui.listener.PhotoRecycleBinRecoverListener;
import app.alvavel.ui.listener.PhotoRecycleBinSpanSizeLookup;
import app.tracking.AnalyticsTracker;
import core.ui.anim.ScanItemAnimator;
import app.ui.dialog.AlertDialogFragment;
import common.ui.mvp.annotation.PresenterBinding;

import java.util.List;
import java.util.Set;

@PresenterBinding(PhotoRecycleBinPresenter.class)
public class PhotoRecycleBinActivity extends BaseActivity<RecycleBinPresenter>
        implements RecycleBinView {
    /**
     * These tags let the progress callbacks and onPhotosLoaded find and dismiss the matching
     * dialog.
     */
    static final String DELETE_PHOTOS_PROGRESS_DIALOG_TAG = "delete_photos_progress_dialog";
    static final String RESTORE_PHOTOS_PROGRESS_DIALOG_TAG = "restore_photos_progress_dialog";

    public ThinkRecyclerView recyclerView;
    public RecycledPhotoAdapter adapter;
    public View emptyView;
    public Button deleteButton;
    public Button restoreButton;

    /**
     * Static wrapper so code holding only the activity can refresh the enabled state of both
     * buttons.
     */
    public static void refreshButtons(PhotoRecycleBinActivity activity) {
        activity.updateButtons();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activity_photo_recycle_bin);

        TitleBar titleBar = findViewById(IdRes.title_bar);
        TitleBar.Configurer titleConfig = titleBar.getConfigure();
        titleConfig.setTitle(TitleBar.TitleMode.View, titleBar.getContext().getString(StringResources.title_recycle_bin));
        titleConfig.setBackButton(new PhotoRecycleBinBackListener(this));
        titleConfig.apply();

        recyclerView = findViewById(IdRes.trv_recycled_photos);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new ScanItemAnimator());
        // Three columns; the span lookup receives the layout manager and decides how many of the
        // three spans each position takes.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        PhotoRecycleBinSpanSizeLookup spanSizeLookup = new PhotoRecycleBinSpanSizeLookup(this, layoutManager);
        layoutManager.setSpanSizeLookup(spanSizeLookup);
        recyclerView.setLayoutManager(layoutManager);

        emptyView = findViewById(IdRes.rl_empty_view);
        deleteButton = findViewById(IdRes.btn_delete);
        restoreButton = findViewById(IdRes.btn_restore);
        deleteButton.setOnClickListener(new PhotoRecycleBinEmptyListener(this));
        restoreButton.setOnClickListener(new PhotoRecycleBinRecoverListener(this));
        // No adapter exists yet at this point, so both buttons start disabled.
        updateButtons();

        // Loaded groups come back through onPhotosLoaded.
        getPresenter().refresh();
    }

    /**
     * Needs deleteButton and restoreButton, so it can only run after onCreate has found them.
     */
    public final void updateButtons() {
        if (adapter == null) {
            deleteButton.setEnabled(false);
            restoreButton.setEnabled(false);
        } else {
            boolean isAnyItemSelected = !CommonUtils.isEmptyCollection(adapter.selectedPhotos);
            deleteButton.setEnabled(isAnyItemSelected);
            restoreButton.setEnabled(isAnyItemSelected);
        }
    }

    @Override
    public void onPhotosLoaded(List<RecycledPhotoGroup> photoGroups) {
        // Each load replaces the adapter, and with it the selection set that updateButtons and the
        // delete dialog read.
        adapter = new RecycledPhotoAdapter(photoGroups);
        // The adapter reaches this activity through this listener.
        adapter.listener = recycleBinListener;
        recyclerView.setAdapter(adapter);

        // Walk the groups from last to first
        List<? extends ExpandableGroup> groups = adapter.expandableList.groups;
        if (groups != null) {
            int size = groups.size();
            // The pre-decrement visits indices size-1 down to 0: with 3 groups it expands 2, 1,
            // then 0, and with 0 groups the loop body never runs.
            while (--size >= 0) {
                adapter.expandGroup(groups.get(size));
            }
        }

        // The empty view is shown only when the loaded group list is empty.
        emptyView.setVisibility(CommonUtils.isEmptyCollection(photoGroups) ? View.VISIBLE : View.GONE);

        updateButtons();

        // Dismissing both tags closes whichever progress dialog a delete or restore left open once
        // the refreshed list arrives.
        dismissDialog(DELETE_PHOTOS_PROGRESS_DIALOG_TAG);
        dismissDialog(RESTORE_PHOTOS_PROGRESS_DIALOG_TAG);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onDeleteStarted(String listenerId, int itemCount) {
        Context context = getApplicationContext();
        ProgressDialogFragment.Parameter parameter = new ProgressDialogFragment.Parameter();
        parameter.message = context.getString(StringResources.deleting);
        parameter.max = itemCount;
        if (parameter.max > 0) {
            parameter.indeterminate = false;
        }
        parameter.listenerId = listenerId;

        ProgressDialogFragment dialogFragment = new ProgressDialogFragment();
        Bundle bundle = new Bundle();
        // The parameter travels in the fragment arguments under "parameter", so the fragment still
        // has it after the system recreates it.
        bundle.putParcelable("parameter", parameter);
        dialogFragment.setArguments(bundle);
        dialogFragment.listener = null;

        dialogFragment.show(getSupportFragmentManager(), DELETE_PHOTOS_PROGRESS_DIALOG_TAG);
    }

    @Override
    public void onDeleteProgress(int itemCount, int totalItems) {
        ProgressDialogFragment fragment = (ProgressDialogFragment) getSupportFragmentManager().findFragmentByTag(DELETE_PHOTOS_PROGRESS_DIALOG_TAG);
        // The dialog may already be gone, in which case the progress update is skipped.
        if (fragment != null) {
            fragment.setProgress(totalItems);
        }
    }

    @Override
    public void onDeleteFinished(int deletedCount, int totalItems) {
        dismissDialog(DELETE_PHOTOS_PROGRESS_DIALOG_TAG);
    }

    @Override
    public void onRestoreStarted(String listenerId, int itemCount) {
        Context context = getApplicationContext();
        ProgressDialogFragment.Parameter parameter = new ProgressDialogFragment.Parameter();
        parameter.message = context.getString(StringResources.restoring);
        parameter.max = itemCount;
        if (parameter.max > 0) {
            parameter.indeterminate = false;
        }
        parameter.listenerId = listenerId;

        ProgressDialogFragment dialogFragment = new ProgressDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("parameter", parameter);
        dialogFragment.setArguments(bundle);
        dialogFragment.listener = null;

        dialogFragment.show(getSupportFragmentManager(), RESTORE_PHOTOS_PROGRESS_DIALOG_TAG);
    }

    @Override
    public void onRestoreProgress(int itemCount, int totalItems) {
        ProgressDialogFragment fragment = (ProgressDialogFragment) getSupportFragmentManager().findFragmentByTag(RESTORE_PHOTOS_PROGRESS_DIALOG_TAG);
        if (fragment != null) {
            fragment.setProgress(totalItems);
        }
    }

    @Override
    public void onRestoreFinished(int restoredCount, int totalItems) {
        dismissDialog(RESTORE_PHOTOS_PROGRESS_DIALOG_TAG);
    }

    /**
     * Confirmation dialog for permanent deletion. Cancel only closes it. The delete button takes
     * the host activity's current selection, hands it to the presenter, and tracks an event whose
     * count parameter is the selection size put into a range by ReminderUtils.formatCountRange.
     */
    public static class ConfirmDeleteDialogFragment extends AlertDialogFragment<PhotoRecycleBinActivity> {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getContext());
            builder.setTitle(StringResources.dialog_title_confirm_to_delete);
            builder.message = Html.fromHtml(getString(StringResources.dialog_msg_delete_permanently));
            builder.setNegativeButton(StringResources.cancel, null);
            builder.setPositiveButton(StringResources.delete, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PhotoRecycleBinActivity activity = (PhotoRecycleBinActivity) ConfirmDeleteDialogFragment.this.getActivity();
                    // The selection is read at click time, so the host's adapter must already
                    // exist, which happens only after onPhotosLoaded.
                    Set<RecycledPhotoInfo> selectedPhotos = activity.adapter.selectedPhotos;
                    activity.getPresenter().deletePhotos(selectedPhotos);
                    AnalyticsTracker tracker = AnalyticsTracker.getInstance();
                    AnalyticsTracker.EventParams.countParam(ReminderUtils.formatCountRange(selectedPhotos.size()));
                    tracker.trackEvent();
                }
            });
            return builder.create();
        }
    }

    /**
     * One listener instance, attached to every adapter that onPhotosLoaded builds.
     */
    public final RecycledPhotoAdapter.RecycleBinListener recycleBinListener = new AdapterListener(this);

    /**
     * Adapter listener; the adapter reaches this activity through it to refresh the buttons and
     * open the preview.
     */
    public static class AdapterListener implements RecycledPhotoAdapter.RecycleBinListener {
        public final PhotoRecycleBinActivity activity;

        public AdapterListener(PhotoRecycleBinActivity activity) {
            this.activity = activity;
        }
    }
}
