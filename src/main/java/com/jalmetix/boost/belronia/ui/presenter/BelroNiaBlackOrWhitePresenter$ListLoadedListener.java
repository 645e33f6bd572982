package com.jalmetix.boost.belronia.ui.presenter;

import app.belronia.data.update.LoadBlockListTask;

/**
 * The LoadBlockListTask listener of one presenter (presenter); the task reaches that presenter's view through it.
 */
public abstract class BelroNiaBlackOrWhitePresenter$ListLoadedListener implements LoadBlockListTask.OnListLoadedListener {
    public final BelroNiaBlackOrWhitePresenter presenter;

    public BelroNiaBlackOrWhitePresenter$ListLoadedListener(BelroNiaBlackOrWhitePresenter presenter) {
        this.presenter = presenter;
    }
}
