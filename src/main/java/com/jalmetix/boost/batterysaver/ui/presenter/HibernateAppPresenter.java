/*
 * Walks a set of selected entries one at a time, opening each package's system app-details
 * settings screen and reporting progress to the view, then closes the floating window. showFiles
 * starts a Handler-driven chain: the first step runs after 1 s, each following step 2 s after the
 * one before, and the closing step 2.3 s after the last entry. onAttach must run first, because it
 * creates the handler and registers this presenter as the floating window manager's callback.
 * onDetach drops every pending step and, if this presenter still holds that callback and a run was
 * started, does the closing step at once.
 */
package com.jalmetix.boost.batterysaver.ui.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import app.accessibility2.ForceStopAccessibilityService;
import app.batterysaver.FloatingWindowManager;
import app.ui.junk.ScanResultView;
import app.ui.junk.RecycleBinView;
import app.util.cache.CacheKey;
import app.core.Logger;
import common.ui.mvp.presenter.BasePresenter;
import common.ui.mvp.view.BaseView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class HibernateAppPresenter extends BasePresenter implements ScanResultView, FloatingWindowManager.Callback {

    public static final Logger LOG = Logger.create(HibernateAppPresenter.class);
    /**
     * Created in onAttach; showFiles posts on it, so calling showFiles before onAttach would meet
     * a null handler.
     */
    public Handler handler;

    /**
     * Index of the next entry to open; showFiles does not reset it, so a second run on the same
     * presenter starts from the value the first one left.
     */
    public int currentIndex = 0;
    /**
     * Kept after a run starts; onDetach checks it to tell whether the closing step is still owed.
     */
    public Runnable appDetailRunnable;

    @Override
    public void showFiles(Set<CacheKey> selectedItems) {
        RecycleBinView hibernateView = (RecycleBinView) view;
        if (hibernateView == null) {
            return;
        }

        // Copies the set into a list so entries can be reached by index; the walk follows the
        // set's iteration order.
        final List<CacheKey> files = new ArrayList<>(selectedItems);
        hibernateView.showTotal(files.size());
        ((ForceStopAccessibilityService) null).sendEnableHibernate(hibernateView.getContext());

        appDetailRunnable = new Runnable() {
            @Override
            public void run() {
                // Cleans up and stops at once on an empty selection.
                if (currentIndex >= files.size()) {
                    endHibernate(hibernateView.getContext());
                    return;
                }
                CacheKey next = files.get(currentIndex);
                goAppDetailSetting(hibernateView.getContext(), next.getPackageName());
                hibernateView.showHibernatingProgress(next);
                // Example with three entries: entry 0 opens at 1000 ms, entry 1 at 3000 ms and
                // entry 2 at 5000 ms, and since index 2 is the last one the closing step runs at
                // 7300 ms.
                if (currentIndex < files.size() - 1) {
                    currentIndex++;
                    handler.postDelayed(this, 2000L);
                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            endHibernate(hibernateView.getContext());
                        }
                    }, 2300L);
                }
            }
        };
        handler.postDelayed(appDetailRunnable, 1000L);
    }

    /**
     * The run's last step: leaves hibernate mode and closes the floating window.
     */
    private static void endHibernate(Context context) {
        ((ForceStopAccessibilityService) null).sendDisableHibernate(context);
        FloatingWindowManager.getInstance(context).dismiss();
    }

    private void goAppDetailSetting(Context context, String packageName) {
        LOG.debug("goAppDetailSetting: " + packageName);
        // Opens the system details page for one package through a "package:" URI; the view passes
        // its own context, so the screen starts from it.
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", packageName, null));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        context.startActivity(intent);
    }

    @Override
    public void onAttach(BaseView view) {
        handler = new Handler();
        // Registers on the shared manager instance, which onDetach later checks before clearing.
        FloatingWindowManager.getInstance(((RecycleBinView) view).getContext()).callback = this;
    }

    @Override
    public void onDetach() {
        if (handler != null) {
            // A null token removes every pending runnable, both the next entry step and the
            // delayed closing step.
            handler.removeCallbacksAndMessages(null);
        }
        if (view != null) {
            Context context = ((RecycleBinView) view).getContext();
            FloatingWindowManager manager = FloatingWindowManager.getInstance(context);
            // Clears the callback only when it is still this presenter, so another owner of the
            // shared manager is left alone.
            if (manager.callback == this) {
                manager.callback = null;
                // A run cut short here still leaves hibernate mode and closes the window, as
                // its last step would have.
                if (appDetailRunnable != null) {
                    endHibernate(context);
                }
            }
        }
    }

}
