/*
 * Activity listing recycle-bin files in a three-column grid of expandable, checkable groups, with
 * delete and restore buttons. The presenter pushes groups through showGroups, which builds a new
 * adapter, expands all groups, toggles the empty view and dismisses both progress dialogs. Check
 * changes in the adapter reach updateButtonState through ActivityListener, which enables both
 * buttons together only while something is selected. The delete and restore progress dialogs are
 * fragments found by fixed tags: the show…File methods create them, showFinished and
 * updateRestoreProgress advance them, and showScanProgress and showRestoreProgress dismiss them.
 */
package com.jalmetix.boost.whatsappcleaner.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import app.boost.main.IdResources;
import app.boost.main.LayoutResources;
import app.StringResources;
import app.util.CommonUtils;
import app.ui.activity.BaseActivity;
import app.util2.ReminderUtils;
import app.util.datetime.TimeUtils;
import app.whatsapp.model.RecycleBinItem;
import app.cleaner.ui.adapter.RecycledFileAdapter;
import app.cleaner.view.FileSelectionView;
import app.cleaner.view.RecycleBinView;
import app.cleaner.listeners.RecycleBinCloseListener;
import app.cleaner.listeners.RecycleBinConfirmDeleteListener;
import app.cleaner.listeners.RecycleBinDeleteListener;
import app.cleaner.listeners.RecycleBinSpanSizeLookup;
import app.core.Logger;
import app.tracking.AnalyticsTracker;
import core.ui.anim.ScanItemAnimator;
import app.ui.dialog.AlertDialogFragment;
import common.ui.mvp.annotation.PresenterBinding;

import com.jalmetix.boost.common.expandablecheckrecyclerview.models.ExpandableGroup;
import com.jalmetix.boost.whatsappcleaner.model.RecycledFileGroup;
import com.jalmetix.boost.whatsappcleaner.ui.presenter.FileRecycleBinPresenter;
import com.welvelix.common.ui.dialog.ProgressDialogFragment;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;

import java.util.List;
import java.util.Set;

@PresenterBinding(FileRecycleBinPresenter.class)
public class FileRecycleBinActivity extends BaseActivity<FileSelectionView> implements RecycleBinView {
    static {
        Logger.forClass(FileRecycleBinActivity.class);
    }

    public RecycledFileAdapter adapter;
    public Button deleteButton;
    public View emptyView;
    /**
     * One listener per activity; showGroups reattaches it to every new adapter, so button state
     * keeps tracking selection after a reload.
     */
    public final RecycledFileAdapter.RecycledFileListener itemListener = new ActivityListener(this);

    /**
     * The adapter reaches this activity through its listener; any check change, on a single item
     * or a whole group, re-evaluates both buttons.
     */
    public static class ActivityListener implements RecycledFileAdapter.RecycledFileListener {
        public final FileRecycleBinActivity activity;

        public ActivityListener(FileRecycleBinActivity activity) {
            this.activity = activity;
        }

        public void onItemChecked(boolean checked) {
            activity.updateButtonState();
        }

        public void onGroupChecked(RecycledFileGroup group, Object[] childItems, boolean checked) {
            activity.updateButtonState();
        }
    }
    public Button restoreButton;
    public ThinkRecyclerView recyclerView;

    /**
     * Confirmation dialog for permanent deletion; the cancel button has no listener attached.
     */
    public static class DeleteConfirmDialog extends AlertDialogFragment<FileRecycleBinActivity> {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getContext());
            builder.setTitle(StringResources.dialog_title_confirm_to_delete);
            builder.message = Html.fromHtml(getString(StringResources.dialog_msg_delete_permanently));
            builder.setNegativeButton(StringResources.cancel, null);
            builder.setPositiveButton(StringResources.delete, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The cast relies on this dialog being shown from a FileRecycleBinActivity, as
                    // its type parameter states. The current adapter selection is passed to the
                    // presenter as is.
                    FileRecycleBinActivity activity = (FileRecycleBinActivity) getActivity();
                    Set<RecycleBinItem> selectedFiles = activity.adapter.selectedFiles;
                    ((FileSelectionView) activity.getPresenter()).markSelected(selectedFiles);
                    AnalyticsTracker tracker = AnalyticsTracker.getInstance();
                    // The analytics event carries the selection size as a count range, not the
                    // exact number.
                    AnalyticsTracker.EventParams.countParam(ReminderUtils.formatCountRange(selectedFiles.size()));
                    tracker.sendEvent();
                }
            });
            return builder.create();
        }
    }

    @Override
    public void showScanProgress(int progress, int total) {
        // Whatever the arguments, this only dismisses the dialog tagged for deletion.
        TimeUtils.dismissDialog(this, "delete_photos_progress_dialog");
    }

    /**
     * The count becomes the dialog maximum; only a positive count makes the dialog determinate, so
     * zero leaves it indeterminate. The file name is stored as the listener id.
     */
    @Override
    public void showDeletingFile(String fileName, int count) {
        Context context = getApplicationContext();
        ProgressDialogFragment.Parameter param = new ProgressDialogFragment.Parameter();
        param.message = context.getString(StringResources.deleting);
        param.max = count;
        if (param.max > 0) {
            param.indeterminate = false;
        }
        param.listenerId = fileName;
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("parameter", param);
        fragment.setArguments(bundle);
        fragment.listener = null;
        fragment.show(getSupportFragmentManager(), "delete_photos_progress_dialog");
    }

    @Override
    public void showFinished(int progress, int total) {
        // findFragmentByTag returns null when the dialog is not showing, and then nothing happens.
        // The dialog is set to the second argument; progress is not used.
        ProgressDialogFragment fragment = (ProgressDialogFragment) getSupportFragmentManager().findFragmentByTag("delete_photos_progress_dialog");
        if (fragment != null) {
            fragment.setProgress(total);
        }
    }

    @Override
    public void updateRestoreProgress(int progress, int total) {
        // Same lookup for the restore dialog; it is a no-op when that dialog is absent.
        ProgressDialogFragment fragment = (ProgressDialogFragment) getSupportFragmentManager().findFragmentByTag("restore_photos_progress_dialog");
        if (fragment != null) {
            fragment.setProgress(total);
        }
    }

    @Override
    public void showRestoreProgress(int progress, int total) {
        TimeUtils.dismissDialog(this, "restore_photos_progress_dialog");
    }

    /**
     * Mirrors showDeletingFile under the restore tag and message.
     */
    @Override
    public void showRestoringFile(String fileName, int count) {
        Context context = getApplicationContext();
        ProgressDialogFragment.Parameter param = new ProgressDialogFragment.Parameter();
        param.message = context.getString(StringResources.restoring);
        param.max = count;
        if (param.max > 0) {
            param.indeterminate = false;
        }
        param.listenerId = fileName;
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("parameter", param);
        fragment.setArguments(bundle);
        fragment.listener = null;
        fragment.show(getSupportFragmentManager(), "restore_photos_progress_dialog");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_photo_recycle_bin);
        TitleBar titleBar = findViewById(IdResources.title_bar);
        TitleBar.Configurer configurer = titleBar.getConfigure();
        configurer.setTitle(TitleBar.TitleMode.View, titleBar.getContext().getString(StringResources.title_recycle_bin));
        configurer.setBackButton(new RecycleBinCloseListener(this));
        configurer.apply();

        ThinkRecyclerView thinkRecyclerView = findViewById(IdResources.trv_recycled_photos);
        this.recyclerView = thinkRecyclerView;
        thinkRecyclerView.setHasFixedSize(true);
        this.recyclerView.setItemAnimator(new ScanItemAnimator());
        // Three columns; the span lookup gets the layout manager so it can size individual rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        RecycleBinSpanSizeLookup sizeLookup = new RecycleBinSpanSizeLookup(this, gridLayoutManager);
        gridLayoutManager.setSpanSizeLookup(sizeLookup);
        this.recyclerView.setLayoutManager(gridLayoutManager);

        TextView noTitle = findViewById(IdResources.tv_empty_msg);
        noTitle.setText(StringResources.no_recoverable_files);
        ((TextView) findViewById(IdResources.tv_tip)).setText(StringResources.tip_file_recycle_bin);
        this.emptyView = findViewById(IdResources.rl_empty_view);
        this.deleteButton = findViewById(IdResources.btn_delete);
        this.restoreButton = findViewById(IdResources.btn_restore);
        this.deleteButton.setOnClickListener(new RecycleBinDeleteListener(this));
        this.restoreButton.setOnClickListener(new RecycleBinConfirmDeleteListener(this));
        // The adapter is still null here, so both buttons start disabled until groups arrive.
        refreshButtonState(this);
        getPresenter().clearSelection();
    }

    @Override
    public void showGroups(List<RecycledFileGroup> groups) {
        // Each call replaces the adapter, so earlier selections are dropped and the buttons are
        // recomputed below.
        this.adapter = new RecycledFileAdapter(groups);
        this.adapter.listener = this.itemListener;
        this.recyclerView.setAdapter(this.adapter);
        // Expand every group, starting from the last one
        List groupList = adapter.expandableList.groups;
        if (groupList != null) {
            int size = groupList.size();
            while (--size >= 0) {
                adapter.expandGroup((ExpandableGroup) groupList.get(size));
            }
        }
        // 0 is View.VISIBLE and 8 is View.GONE, so the empty message shows only when the group
        // list is empty.
        this.emptyView.setVisibility(CommonUtils.isEmptyCollection(groups) ? 0 : 8);
        refreshButtonState(this);
        // Both dialogs are dismissed, whichever operation produced the new list.
        TimeUtils.dismissDialog(this, "delete_photos_progress_dialog");
        TimeUtils.dismissDialog(this, "restore_photos_progress_dialog");
    }

    public static void refreshButtonState(FileRecycleBinActivity activity) {
        activity.updateButtonState();
    }

    /**
     * The buttons always share one enabled state. Example: with an adapter and two selected files
     * both are enabled; with none selected, or before any adapter, both are disabled.
     */
    public final void updateButtonState() {
        if (this.adapter == null) {
            this.deleteButton.setEnabled(false);
            this.restoreButton.setEnabled(false);
            return;
        }
        boolean canClick = !CommonUtils.isEmptyCollection(this.adapter.selectedFiles);
        this.deleteButton.setEnabled(canClick);
        this.restoreButton.setEnabled(canClick);
    }

    @Override
    public Context getContext() {
        // The activity itself serves as the view's context.
        return this;
    }
}
