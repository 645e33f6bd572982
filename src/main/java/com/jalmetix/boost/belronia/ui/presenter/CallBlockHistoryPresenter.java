/*
 * Shows blocked-call history and deletes selected records, each through a background task run by
 * TaskExecutor. startLoadHistory first shows a loading state, and loadCallback then shows either
 * the records or an empty state. A finished delete calls startLoadHistory, so the list is read
 * again after every deletion. Both tasks are kept in fields so that cancelTasks can cancel them
 * and detach their listeners.
 */
package com.jalmetix.boost.belronia.ui.presenter;

import app.belronia.data.update.DeleteHistoryTask;
import app.belronia.data.update.LoadCallHistoryTask;
import app.belronia.model.BlockedContact;
import belronia.contact.view.ContactPickerView;
import belronia.contact.view.ImportedContactsView;
import app.util.CommonUtils;
import app.core.TaskExecutor;
import common.ui.mvp.presenter.BasePresenter;

import java.util.List;
import java.util.Set;

public class CallBlockHistoryPresenter extends BasePresenter<ContactPickerView> implements ImportedContactsView {

    public LoadCallHistoryTask loadTask;
    public DeleteHistoryTask deleteTask;

    public final DeleteHistoryTask.OnDeleteDoneListener deleteCallback = new CallBlockHistoryPresenter$DeleteDoneListener(this) {
        @Override
        public void onDeleteDone() {
            ContactPickerView view = CallBlockHistoryPresenter.this.view;
            if (view == null) {
                return;
            }

            startLoadHistory();
        }
    };

    /**
     * allHistory arrives untyped and is cast to List<BlockedContact> for the view.
     * CommonUtils.isEmptyCollection decides between the empty state and the list.
     */
    public final LoadCallHistoryTask.OnHistoryLoadedListener loadCallback = new CallBlockHistoryPresenter$HistoryLoadedListener(this) {
        @Override
        public void onHistoryLoaded(List<?> allHistory) {
            ContactPickerView view = CallBlockHistoryPresenter.this.view;
            if (view == null) {
                return;
            }

            if (CommonUtils.isEmptyCollection(allHistory)) {
                view.showEmptyState();
            } else {
                view.showPickedContacts((List<BlockedContact>) allHistory);
            }
        }
    };

    @Override
    public void loadHistory() {
        startLoadHistory();
    }

    /**
     * Both loadHistory and the delete callback go through this one path. With no view attached it
     * returns before showing the loading state.
     */
    public void startLoadHistory() {
        ContactPickerView view = this.view;
        if (view == null) {
            return;
        }

        view.showLoading();
        loadTask = new LoadCallHistoryTask(view.getContext());
        loadTask.listener = loadCallback;
        TaskExecutor.execute(loadTask, new Void[0]);
    }

    @Override
    public void deleteRecords(Set<BlockedContact> blockedContacts) {
        ContactPickerView view = this.view;
        if (view == null) {
            return;
        }

        // An empty selection starts no task, so neither the delete callback nor the reload it
        // triggers runs.
        if (CommonUtils.isEmptyCollection(blockedContacts)) {
            return;
        }

        deleteTask = new DeleteHistoryTask(view.getContext(), blockedContacts);
        deleteTask.listener = deleteCallback;
        TaskExecutor.execute(deleteTask, new Void[0]);
    }

    /*
     * Task
     */

    @Override
    public void cancelTasks() {
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask.listener = null;
            loadTask = null;
        }

        if (deleteTask != null) {
            deleteTask.cancel(true);
            deleteTask.listener = null;
            deleteTask = null;
        }
    }

}
