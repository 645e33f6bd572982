package com.jalmetix.boost.whatsappcleaner.ui.presenter;

import com.jalmetix.boost.whatsappcleaner.model.JunkGroup;

import base.host.app.whatsapp.data.task.ChatJunkTask;
import base.host.app.whatsapp.data.task.JunkGroupTask;
import app.whatsapp.model.MediaFile;
import app.cleaner.view.MireRiaView;
import app.cleaner.view.JunkScanView;
import app.core.Logger;
import app.core.TaskExecutor;
import common.ui.mvp.presenter.BasePresenter;

import java.util.List;
import java.util.Set;

/**
 * Starts background tasks for junk groups and for chat junk items. Each result comes back through
 * its matching listener.
 */
public class WhatsAppCleanerJunkMessagePresenter extends BasePresenter<JunkScanView> implements MireRiaView {
    public static final Logger LOGGER = Logger.getLogger(WhatsAppCleanerJunkMessagePresenter.class);
    public final JunkGroupTask.Listener junkGroupTaskListener = new JunkGroupTask.Listener() {
    };
    public ChatJunkTask messageTask;
    public JunkGroupTask junkGroupTask;
    public final ChatJunkTask.Listener messageTaskListener = new ChatJunkTask.Listener() {
    };

    @Override
    public void onJunkCleaned(List<JunkGroup> junkGroups, Set<MediaFile> files) {
        JunkScanView junkScanView = (JunkScanView) this.view;
        if (junkScanView != null) {
            // An earlier junkGroupTask is not cancelled here. The field is simply overwritten, so
            // onDestroy only reaches the most recent task.
            JunkGroupTask task = new JunkGroupTask(junkScanView.getContext(), junkGroups, files);
            this.junkGroupTask = task;
            task.listener = this.junkGroupTaskListener;
            TaskExecutor.execute(task, new Void[0]);
        }
    }

    @Override
    public void onItemsDeleted(List<MediaFile> items) {
        JunkScanView filesCleanView = (JunkScanView) this.view;
        if (filesCleanView != null) {
            // An earlier messageTask is likewise overwritten without being cancelled.
            this.messageTask = new ChatJunkTask(filesCleanView.getContext(), items);
            this.messageTask.listener = this.messageTaskListener;
            TaskExecutor.execute(this.messageTask, new Void[0]);
        }
    }

    @Override
    public void onDestroy() {
        // The listener is detached before cancelling, so any result delivered after the cancel
        // finds no listener.
        JunkGroupTask deleteJunkTask = this.junkGroupTask;
        if (deleteJunkTask != null) {
            deleteJunkTask.listener = null;
            deleteJunkTask.cancel(true);
            this.junkGroupTask = null;
        }
        ChatJunkTask filesCleanTask = this.messageTask;
        if (filesCleanTask != null) {
            filesCleanTask.listener = null;
            this.messageTask.cancel(true);
            this.messageTask = null;
        }
    }
}
