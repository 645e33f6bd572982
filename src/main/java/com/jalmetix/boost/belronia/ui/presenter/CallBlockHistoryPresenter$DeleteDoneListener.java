package com.jalmetix.boost.belronia.ui.presenter;

import app.belronia.data.update.DeleteHistoryTask;

/**
 * The DeleteHistoryTask listener of one presenter (this$0); the task reaches that presenter's view through it.
 */
public abstract class CallBlockHistoryPresenter$DeleteDoneListener implements DeleteHistoryTask.OnDeleteDoneListener {
    public final CallBlockHistoryPresenter this$0;

    public CallBlockHistoryPresenter$DeleteDoneListener(CallBlockHistoryPresenter presenter) {
        this.this$0 = presenter;
    }
}
