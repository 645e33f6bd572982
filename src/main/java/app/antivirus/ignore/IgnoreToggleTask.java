/*
 * Runs as a managed background task that either adds an app to the ignore store or deletes its row
 * from the antivirus_ignore_app table by package name. Back in onResult, it asks the presenter's
 * view to show that app, but only when the change succeeded and a listener is set.
 */
package app.antivirus.ignore;

import android.content.Context;

import com.jalmetix.boost.antivirus.ui.presenter.AntivirusIgnoreListMainPresenter$IgnoreToggleCallback;

import app.antivirus.model.IgnoredApp;
import app.antivirus.realtime.IgnoreAppStore;
import app.boost.view.scan.BoostView;
import app.task.ManagedAsyncTask;

/**
 * Add or remove an installed app to ignored list in background thread
 */
public class IgnoreToggleTask extends ManagedAsyncTask {
    /**
     * Optional; when set, onResult casts it to the ignore-list presenter's IgnoreToggleCallback to
     * reach its view.
     */
    public IgnoreToggleListener listener;
    public IgnoreAppStore ignoreDao;

    public boolean ignore;
    public IgnoredApp app;

    public IgnoreToggleTask(Context context, boolean ignore, IgnoredApp app) {
        this.ignoreDao = IgnoreAppStore.getInstance(context);
        this.ignore = ignore;
        this.app = app;
    }

    @Override
    public Object doWork(Object[] objects) {
        if (ignore) {
            return ignoreDao.addIgnoredApp(app);
        } else {
            // Success means at least one row matched the package name; if no row matches, the
            // result is false.
            return ignoreDao.database.database.getReadableDatabase().delete("antivirus_ignore_app", "package_name=?", new String[]{app.packageName}) > 0;
        }
    }

    @Override
    public void onResult(Object obj) {
        final Boolean success = (Boolean) obj;
        if (listener != null && success) {
            BoostView view = ((AntivirusIgnoreListMainPresenter$IgnoreToggleCallback) listener).presenter.view;
            if (view != null) {
                view.showItem(app);
            }
        }
    }

    /**
     * Listener interface
     */
    public interface IgnoreToggleListener {
    }
}
