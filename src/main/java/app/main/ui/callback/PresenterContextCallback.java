/*
 * A callback for AppNameUpdateTask that keeps only the given Context. The MainPresenter argument
 * is accepted but not stored.
 */
package app.main.ui.callback;

import android.content.Context;

import com.jalmetix.boost.main.ui.presenter.MainPresenter;

import app.mireria.appname.AppNameUpdateTask;

public class PresenterContextCallback implements AppNameUpdateTask.Callback {

    public final Context context;

    public PresenterContextCallback(MainPresenter presenter, Context context) {
        this.context = context;
    }
}
