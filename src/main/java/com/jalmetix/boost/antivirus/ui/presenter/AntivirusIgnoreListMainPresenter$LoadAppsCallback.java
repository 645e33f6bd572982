package com.jalmetix.boost.antivirus.ui.presenter;

import app.antivirus.ignore.LoadAppsTask;

/**
 * The load task's listener of one ignore-list presenter (this$0); the task reaches the
 * presenter's view through it.
 */
public class AntivirusIgnoreListMainPresenter$LoadAppsCallback implements LoadAppsTask.LoadAppsListener {
    public final AntivirusIgnoreListMainPresenter this$0;

    public AntivirusIgnoreListMainPresenter$LoadAppsCallback(AntivirusIgnoreListMainPresenter presenter) {
        this.this$0 = presenter;
    }
}
