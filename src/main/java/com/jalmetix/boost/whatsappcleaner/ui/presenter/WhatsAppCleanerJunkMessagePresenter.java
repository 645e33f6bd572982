/*
 * Starts two kinds of background work for a junk-scan view. onJunkCleaned runs a CleanJunkTask
 * over the given groups and files. onItemsDeleted runs a GroupJunkTask over a list of media files.
 * Both methods need the view's Context to build the task, so they do nothing when no view is
 * attached. Each task gets the presenter's single listener instance and runs through TaskExecutor;
 * onDestroy detaches the listeners and cancels whichever tasks the fields still hold.
 */
package com.jalmetix.boost.whatsappcleaner.ui.presenter;

import com.jalmetix.boost.whatsappcleaner.model.JunkGroup;

import app.cleaner.task.GroupJunkTask;
import app.cleaner.task.CleanJunkTask;
import app.whatsapp.model.MediaFile;
import app.cleaner.view.MireRiaView;
import app.cleaner.view.JunkScanView;
import app.core.Logger;
import app.core.TaskExecutor;
import common.ui.mvp.presenter.BasePresenter;

import java.util.List;
import java.util.Set;

public class WhatsAppCleanerJunkMessagePresenter extends BasePresenter<JunkScanView> implements MireRiaView {
    public static final Logger LOGGER = Logger.getLogger(WhatsAppCleanerJunkMessagePresenter.class);
    public final CleanJunkTask.Listener junkGroupTaskListener = new CleanCallback(this);
    public GroupJunkTask messageTask;
    public CleanJunkTask junkGroupTask;
    public final GroupJunkTask.Listener messageTaskListener = new ScanCallback(this);

    @Override
    public void onJunkCleaned(List<JunkGroup> junkGroups, Set<MediaFile> files) {
        JunkScanView junkScanView = (JunkScanView) this.view;
        if (junkScanView != null) {
            CleanJunkTask task = new CleanJunkTask(junkScanView.getContext(), junkGroups, files);
            // A second call replaces this field without cancelling the earlier task, so onDestroy
            // reaches only the latest one.
            this.junkGroupTask = task;
            task.listener = this.junkGroupTaskListener;
            TaskExecutor.execute(task, new Void[0]);
        }
    }

    @Override
    public void onItemsDeleted(List<MediaFile> items) {
        JunkScanView filesCleanView = (JunkScanView) this.view;
        if (filesCleanView != null) {
            // As with junkGroupTask, an earlier GroupJunkTask held here is neither cancelled nor
            // unhooked before being replaced.
            this.messageTask = new GroupJunkTask(filesCleanView.getContext(), items);
            this.messageTask.listener = this.messageTaskListener;
            TaskExecutor.execute(this.messageTask, new Void[0]);
        }
    }

    @Override
    public void onDestroy() {
        CleanJunkTask deleteJunkTask = this.junkGroupTask;
        if (deleteJunkTask != null) {
            // The listener is removed before cancel, so the task being cancelled no longer holds
            // the presenter's listener.
            deleteJunkTask.listener = null;
            deleteJunkTask.cancel(true);
            this.junkGroupTask = null;
        }
        GroupJunkTask filesCleanTask = this.messageTask;
        if (filesCleanTask != null) {
            filesCleanTask.listener = null;
            this.messageTask.cancel(true);
            this.messageTask = null;
        }
    }

    /**
     * Clean results (the groups left and the cleaned size) go to this presenter's view.
     */
    public static class CleanCallback implements CleanJunkTask.Listener {
        public final WhatsAppCleanerJunkMessagePresenter presenter;

        public CleanCallback(WhatsAppCleanerJunkMessagePresenter presenter) {
            this.presenter = presenter;
        }
    }

    /**
     * The files grouped by date go to this presenter's view.
     */
    public static class ScanCallback implements GroupJunkTask.Listener {
        public final WhatsAppCleanerJunkMessagePresenter presenter;

        public ScanCallback(WhatsAppCleanerJunkMessagePresenter presenter) {
            this.presenter = presenter;
        }
    }
}
