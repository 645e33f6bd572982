package com.jalmetix.boost.antivirus.ui.presenter;

import app.antivirus.ignore.LoadAppsTask;

/**
 * The load task's listener of one ignore-list presenter (presenter); the task reaches the
 * presenter's view through it.
 */
public class AntivirusIgnoreListMainPresenter$LoadAppsCallback implements LoadAppsTask.LoadAppsListener {
    public final AntivirusIgnoreListMainPresenter presenter;

    public AntivirusIgnoreListMainPresenter$LoadAppsCallback(AntivirusIgnoreListMainPresenter presenter) {
        this.presenter = presenter;
    }
}
