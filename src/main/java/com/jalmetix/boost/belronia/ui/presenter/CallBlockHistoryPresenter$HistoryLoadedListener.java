package com.jalmetix.boost.belronia.ui.presenter;

import app.belronia.data.update.LoadCallHistoryTask;

/**
 * The LoadCallHistoryTask listener of one presenter (this$0); the task reaches that presenter's view through it.
 */
public abstract class CallBlockHistoryPresenter$HistoryLoadedListener implements LoadCallHistoryTask.OnHistoryLoadedListener {
    public final CallBlockHistoryPresenter this$0;

    public CallBlockHistoryPresenter$HistoryLoadedListener(CallBlockHistoryPresenter presenter) {
        this.this$0 = presenter;
    }
}
