package com.jalmetix.boost.belronia.ui.presenter;

import app.belronia.data.update.LoadBlockListTask;

/**
 * The LoadBlockListTask listener of one presenter (this$0); the task reaches that presenter's view through it.
 */
public abstract class BelroNiaBlackOrWhitePresenter$ListLoadedListener implements LoadBlockListTask.OnListLoadedListener {
    public final BelroNiaBlackOrWhitePresenter this$0;

    public BelroNiaBlackOrWhitePresenter$ListLoadedListener(BelroNiaBlackOrWhitePresenter presenter) {
        this.this$0 = presenter;
    }
}
