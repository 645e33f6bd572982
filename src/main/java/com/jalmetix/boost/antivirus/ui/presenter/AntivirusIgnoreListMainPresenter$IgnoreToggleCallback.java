package com.jalmetix.boost.antivirus.ui.presenter;

import app.antivirus.ignore.IgnoreToggleTask;

/**
 * The toggle task's listener of one ignore-list presenter (this$0); the task reaches the
 * presenter's view through it.
 */
public class AntivirusIgnoreListMainPresenter$IgnoreToggleCallback implements IgnoreToggleTask.IgnoreToggleListener {
    public final AntivirusIgnoreListMainPresenter this$0;

    public AntivirusIgnoreListMainPresenter$IgnoreToggleCallback(AntivirusIgnoreListMainPresenter presenter) {
        this.this$0 = presenter;
    }
}
