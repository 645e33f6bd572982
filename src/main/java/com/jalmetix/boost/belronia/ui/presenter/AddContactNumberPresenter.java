/*
 * Loads contacts in the background for a picker screen and writes a chosen set into the call-block
 * blacklist or whitelist. loadContacts starts a LoadContactsTask whose listener is loadCallback,
 * and that callback shows either the list or the empty state on the attached view. The task is
 * kept in loadTask so cancelTasks can detach the listener and cancel it.
 */
package com.jalmetix.boost.belronia.ui.presenter;

import com.jalmetix.boost.belronia.model.ContactInfo;
import com.jalmetix.boost.belronia.ui.activity.AddContactNumberActivity;

import app.belronia.data.CallBlockManager;
import app.belronia.data.update.LoadContactsTask;
import belronia.contact.view.ContactListView;
import belronia.contact.view.ContactSelectionView;
import app.core.TaskExecutor;
import common.ui.mvp.presenter.BasePresenter;

import java.util.List;
import java.util.Set;

public class AddContactNumberPresenter extends BasePresenter<ContactListView>
        implements ContactSelectionView {

    public LoadContactsTask loadTask;

    /**
     * Runs when the load task finishes. A null list and an empty list both show the empty state,
     * so the view never receives an empty list to draw.
     */
    public final LoadContactsTask.OnContactsLoadedListener loadCallback = new AddContactNumberPresenter$ContactsLoadedListener(this) {
        @Override
        public void onContactsLoaded(List<ContactInfo> contacts) {
            ContactListView view = AddContactNumberPresenter.this.view;
            if (view == null) {
                return;
            }

            if (contacts == null || contacts.isEmpty()) {
                view.showEmptyState();
            } else {
                view.showContacts(contacts);
            }
        }
    };

    @Override
    public void loadContacts() {
        ContactListView view = this.view;
        if (view == null) {
            return;
        }

        view.dismissDialog();
        loadTask = new LoadContactsTask(view.getContext());
        loadTask.listener = loadCallback;
        TaskExecutor.execute(loadTask, new Void[0]);
    }

    @Override
    public void addContacts(Set<ContactInfo> contacts, int type) {
        ContactListView view = this.view;
        if (view == null) {
            return;
        }

        if (type == AddContactNumberActivity.AddContactType.BLACKLIST.typeCode) {
            CallBlockManager.getInstance(view.getContext())
                    .addToBlacklist(contacts);

        } else if (type == AddContactNumberActivity.AddContactType.WHITELIST.typeCode) {
            CallBlockManager.getInstance(view.getContext())
                    .addToWhitelist(contacts);

        } else {
            return;
        }
        view.showEmptyState();
    }

    /*
     * Task
     */

    @Override
    public void cancelTasks() {
        if (loadTask != null) {
            // The listener is cleared before cancelling, so this task no longer holds a reference
            // to loadCallback afterwards.
            loadTask.listener = null;
            loadTask.cancel(true);
            loadTask = null;
        }
    }

}
