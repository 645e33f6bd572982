package com.jalmetix.boost.antivirus.ui.presenter;

import app.antivirus.ignore.IgnoreToggleTask;

/**
 * The toggle task's listener of one ignore-list presenter (presenter); the task reaches the
 * presenter's view through it.
 */
public class AntivirusIgnoreListMainPresenter$IgnoreToggleCallback implements IgnoreToggleTask.IgnoreToggleListener {
    public final AntivirusIgnoreListMainPresenter presenter;

    public AntivirusIgnoreListMainPresenter$IgnoreToggleCallback(AntivirusIgnoreListMainPresenter presenter) {
        this.presenter = presenter;
    }
}
