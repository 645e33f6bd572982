package com.jalmetix.boost.belronia.ui.presenter;

import app.belronia.data.update.DeleteHistoryTask;

/**
 * The DeleteHistoryTask listener of one presenter (presenter); the task reaches that presenter's view through it.
 */
public abstract class CallBlockHistoryPresenter$DeleteDoneListener implements DeleteHistoryTask.OnDeleteDoneListener {
    public final CallBlockHistoryPresenter presenter;

    public CallBlockHistoryPresenter$DeleteDoneListener(CallBlockHistoryPresenter presenter) {
        this.presenter = presenter;
    }
}
