/*
 * Presenter for the list of break-in reports. Each operation does its database or file work on a
 * new thread, then posts to the Handler created in attachView to update the view, and checks there
 * that the view is still attached. The operations load all reports, delete one report and show the
 * list at a given position, delete every report along with the BreakInReports pictures directory,
 * and delete a batch of reports given as report-time to package-name pairs. onDestroy drops
 * pending posts so that no view update runs after teardown, though threads already started keep
 * running.
 */
package com.jalmetix.boost.applock.ui.presenter;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.os.Handler;

import app.applock.core.BreakInManager;
import app.applock.ui.contract.AppLockCursorView;
import app.applock.ui.contract.AppLockPresenterView;
import app.util.CommonUtils;
import common.ui.mvp.presenter.BasePresenter;
import common.ui.mvp.view.BaseView;
import app.util4.FileUtils;
import common.text.StringUtils;

import java.io.File;
import java.util.Map;

public class BreakInAlertListPresenter extends BasePresenter implements AppLockPresenterView {

    public BreakInManager reportManager;
    /**
     * Created in attachView, so it posts to the looper of the thread that attached the view; every
     * view update goes through it.
     */
    public Handler handler;

    @Override
    public void showLoadingProgress() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The report query runs off the handler's thread, and the resulting cursor is
                // handed to the view as it is.
                final Cursor cursor = reportManager.getReports();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        AppLockCursorView view = (AppLockCursorView) getView();
                        if (view == null) {
                            return;
                        }
                        view.swapCursor(cursor);
                    }
                });
            }
        }).start();
    }

    @Override
    public void showAppInfo(final long reportTime, final String packageName, final int position) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A report is identified by the pair of report time and package name.
                reportManager.deleteReport(reportTime, packageName);

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        AppLockCursorView view = (AppLockCursorView) getView();
                        if (view == null) {
                            return;
                        }

                        // The reports are queried again inside the posted runnable, so this second
                        // query runs on the handler's thread rather than the worker thread.
                        view.showCursorItem(reportManager.getReports(), position);
                    }
                });
            }
        }).start();
    }

    @Override
    public void hideLoadingProgress() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                BreakInManager manager = reportManager;
                // A delete with a null where clause removes every row and returns the count. The
                // pictures directory is only removed when at least one row was deleted.
                if (manager.dbHelper.dbHelper.getWritableDatabase().delete("break_in_report", null, null) > 0) {
                    Context context = manager.context;
                    File reportDir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "BreakInReports");
                    // A failed directory delete is only logged; the view is still switched to its
                    // empty cursor.
                    if (!FileUtils.deleteDirectory(reportDir)) {
                        StringUtils.logFileMessage(reportDir,
                                StringUtils.newBuilder("Failed to delete directory, "), BreakInManager.LOG);
                    }
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        AppLockCursorView view = (AppLockCursorView) getView();
                        if (view == null) {
                            return;
                        }

                        view.showEmptyCursor();
                    }
                });
            }
        }).start();
    }

    @Override
    public void showAppIcons(final Map<Long, String> packageNameMap) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // With a null or empty map the thread ends without posting, so the view gets no
                // update for that call.
                if (CommonUtils.isEmptyMap(packageNameMap)) {
                    return;
                }

                for (Map.Entry<Long, String> entry : packageNameMap.entrySet()) {
                    reportManager.deleteReport(entry.getKey(), entry.getValue());
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        AppLockCursorView view = (AppLockCursorView) getView();
                        if (view == null) {
                            return;
                        }

                        // As in showAppInfo, the updated reports are queried on the handler's
                        // thread after all of the deletions have finished.
                        view.showCursor(reportManager.getReports());
                    }
                });
            }
        }).start();
    }

    @Override
    public void onDestroy() {
        // A null token removes every pending callback and message, so the view updates queued by
        // worker threads are discarded.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void attachView(BaseView view) {
        AppLockCursorView reportView = (AppLockCursorView) view;
        Context context = reportView.getContext();
        reportManager = BreakInManager.getInstance(context);
        // The no-argument Handler constructor binds to the calling thread's Looper, so attachView
        // must be called on a thread that has one, such as the main thread.
        handler = new Handler();
    }
}
