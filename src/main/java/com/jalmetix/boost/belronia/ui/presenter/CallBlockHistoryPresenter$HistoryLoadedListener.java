package com.jalmetix.boost.belronia.ui.presenter;

import app.belronia.data.update.LoadCallHistoryTask;

/**
 * The LoadCallHistoryTask listener of one presenter (presenter); the task reaches that presenter's view through it.
 */
public abstract class CallBlockHistoryPresenter$HistoryLoadedListener implements LoadCallHistoryTask.OnHistoryLoadedListener {
    public final CallBlockHistoryPresenter presenter;

    public CallBlockHistoryPresenter$HistoryLoadedListener(CallBlockHistoryPresenter presenter) {
        this.presenter = presenter;
    }
}
