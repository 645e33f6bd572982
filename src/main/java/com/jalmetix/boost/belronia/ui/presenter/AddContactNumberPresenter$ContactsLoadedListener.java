package com.jalmetix.boost.belronia.ui.presenter;

import app.belronia.data.update.LoadContactsTask;

/**
 * The LoadContactsTask listener of one presenter (this$0); the task reaches that presenter's view through it.
 */
public abstract class AddContactNumberPresenter$ContactsLoadedListener implements LoadContactsTask.OnContactsLoadedListener {
    public final AddContactNumberPresenter this$0;

    public AddContactNumberPresenter$ContactsLoadedListener(AddContactNumberPresenter presenter) {
        this.this$0 = presenter;
    }
}
