/*
 * Shared presenter for the blocked and allowed contact lists, with isWhitelist choosing which list
 * each background task works on. Loading, saving and removing each build a task, attach one of
 * three callbacks, run it through TaskExecutor and keep it in a field. A finished save calls
 * loadContacts again, so the view is refreshed from storage rather than patched in memory. Every
 * entry point and callback first checks that a view is attached and does nothing otherwise.
 * cancelTasks cancels whichever tasks are held and drops their listeners.
 */
package com.jalmetix.boost.belronia.ui.presenter;

import com.jalmetix.boost.belronia.model.ContactInfo;

import app.belronia.data.update.LoadBlockListTask;
import app.belronia.data.update.RemoveContactTask;
import app.belronia.data.update.SaveContactsTask;
import belronia.contact.view.ContactActionView;
import belronia.contact.view.ContactInfoView;
import app.core.TaskExecutor;
import common.ui.mvp.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.Set;

public abstract class BelroNiaBlackOrWhitePresenter extends BasePresenter<ContactInfoView> implements ContactActionView {

    public LoadBlockListTask loadTask;
    public SaveContactsTask addTask;
    public RemoveContactTask removeTask;

    /**
     * onContactRemoved updates the view for the contact the task removed. onFinished then leaves
     * edit mode and refreshes the action button.
     */
    public final RemoveContactTask.Listener removeCallback = new RemoveContactTask.Listener() {
        @Override
        public void onContactRemoved(ContactInfo contactInfo) {
            ContactInfoView view = BelroNiaBlackOrWhitePresenter.this.view;
            if (view == null) {
                return;
            }

            view.onRemoveSingle();
            view.showContactInfo(contactInfo);
        }

        @Override
        public void onFinished() {
            ContactInfoView view = BelroNiaBlackOrWhitePresenter.this.view;
            if (view == null) {
                return;
            }

            view.setEditMode(false);

            view.updateActionButton();
        }
    };

    public final SaveContactsTask.OnSaveFinishedListener addCallback = new SaveContactsTask.OnSaveFinishedListener() {
        @Override
        public void onFinished() {
            ContactInfoView view = BelroNiaBlackOrWhitePresenter.this.view;
            if (view == null) {
                return;
            }

            loadContacts();
        }
    };

    /**
     * The loaded Set is copied into an ArrayList for the view. A null set and an empty set both
     * show the empty state.
     */
    public final LoadBlockListTask.OnListLoadedListener loadCallback = new BelroNiaBlackOrWhitePresenter$ListLoadedListener(this) {
        @Override
        public void onListLoaded(Set<ContactInfo> blockedContacts) {
            ContactInfoView view = BelroNiaBlackOrWhitePresenter.this.view;
            if (view == null) {
                return;
            }

            if (blockedContacts == null || blockedContacts.isEmpty()) {
                view.showEmptyState();
            } else {
                view.showContactList(new ArrayList<>(blockedContacts));
            }
        }
    };

    @Override
    public void loadContacts() {
        ContactInfoView view = this.view;
        if (view == null) {
            return;
        }

        view.dismissDialog();
        // Passing isWhitelist() lets the same task class serve both lists. The value is read on
        // each call.
        loadTask = new LoadBlockListTask(view.getContext(), isWhitelist());
        loadTask.listener = loadCallback;
        TaskExecutor.execute(loadTask, new Void[0]);
    }

    @Override
    public void addContacts(Set<ContactInfo> contacts) {
        ContactInfoView view = this.view;
        if (view == null) {
            return;
        }

        addTask = new SaveContactsTask(view.getContext(), isWhitelist(), contacts);
        addTask.listener = addCallback;
        TaskExecutor.execute(addTask, new Void[0]);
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

        if (addTask != null) {
            addTask.cancel(true);
            addTask.listener = null;
            addTask = null;
        }

        if (removeTask != null) {
            removeTask.cancel(true);
            removeTask.listener = null;
            removeTask = null;
        }
    }

    @Override
    public void removeContact(ContactInfo contactInfo) {
        ContactInfoView view = this.view;
        if (view == null) {
            return;
        }

        removeTask = new RemoveContactTask(view.getContext(), isWhitelist(), contactInfo);
        removeTask.listener = removeCallback;
        TaskExecutor.execute(removeTask, new Void[0]);
    }

    /**
     * The two concrete presenters implement this: the whitelist one returns true and the blacklist
     * one returns false.
     */
    public abstract boolean isWhitelist();

}
