package com.jalmetix.boost.belronia.ui.presenter;

import app.belronia.data.update.LoadContactsTask;

/**
 * The LoadContactsTask listener of one presenter (presenter); the task reaches that presenter's view through it.
 */
public abstract class AddContactNumberPresenter$ContactsLoadedListener implements LoadContactsTask.OnContactsLoadedListener {
    public final AddContactNumberPresenter presenter;

    public AddContactNumberPresenter$ContactsLoadedListener(AddContactNumberPresenter presenter) {
        this.presenter = presenter;
    }
}
