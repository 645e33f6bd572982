/*
 * Loads the ten most recent break-in reports on an IO thread, adds each report's app name, and
 * hands them to the attached view on the main thread, along with a flag saying whether older
 * reports exist. When the screen stops, the pending load is cancelled and a background thread
 * marks every stored report as no longer new. attachView supplies the BreakInManager that both
 * onStart and onStop use, so it must run before either of them.
 */
package com.jalmetix.boost.applock.ui.presenter;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.applock.core.BreakInManager;
import app.lock.data.BreakInReportDao;
import app.info.AppRecord;
import app.applock.list.BreakInAlertsAdapter;
import app.applock.ui.contract.AppLockItemView;
import app.util.CommonUtils;
import common.ui.mvp.presenter.BasePresenter;
import app.ui.mvp.base.MvpView;
import common.ui.mvp.view.BaseView;
import app.util4.AppUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class BreakInAlertsAfterUnlockPresenter extends BasePresenter implements MvpView {
    /**
     * Subscription of the current load; onStop disposes of it and clears it.
     */
    public Disposable disposable;
    /**
     * Set in attachView; onStart reads the report table through it and onStop writes to it.
     */
    public BreakInManager breakInManager;

    @Override
    public void onStart() {
        // The query and the app-name lookups run inside this block. The result stays null when the
        // view is gone or no reports were read, and then nothing is passed to the emitter.
        disposable = Observable.create(new ObservableOnSubscribe<BreakInAlertsAdapter.AlertsData>() {
            @Override
            public void subscribe(ObservableEmitter<BreakInAlertsAdapter.AlertsData> emitter) {

                // The view is read on the IO thread. When it is null, the screen is gone, and the
                // emitter completes without a value.
                AppLockItemView view = (AppLockItemView) BreakInAlertsAfterUnlockPresenter.this.view;

                BreakInAlertsAdapter.AlertsData result = null;
                if (view != null) {
                    BreakInReportDao breakInReportDao = breakInManager.dbHelper;
                    // Stays empty if the query throws, so the null-result path below is taken.
                    List<BreakInReportDao.BreakInReport> breakInReportList = new ArrayList<>();
                    SQLiteDatabase readableDatabase = breakInReportDao.dbHelper.getReadableDatabase();
                    Cursor cursor = null;
                    try {
                        // One more row than is shown, to know whether more reports exist
                        cursor = readableDatabase.query("break_in_report", null, null, null,
                                null, null, "timestamp DESC", "11");
                        if (cursor != null) {
                            // A missing column throws IllegalArgumentException before any row is
                            // read; the catch below logs it and leaves the list empty.
                            int idIndex = cursor.getColumnIndexOrThrow("_id");
                            int timestampIndex = cursor.getColumnIndexOrThrow("timestamp");
                            int photoPathIndex = cursor.getColumnIndexOrThrow("photo_path");
                            int lockingTypeIndex = cursor.getColumnIndexOrThrow("locking_type");
                            int wronglyAttemptCodeIndex = cursor.getColumnIndexOrThrow("wrongly_attempt_code");
                            int isNewIndex = cursor.getColumnIndexOrThrow("is_new");
                            int packageNameIndex = cursor.getColumnIndexOrThrow("package_name");
                            if (cursor.moveToFirst()) {
                                do {
                                    BreakInReportDao.BreakInReport report = new BreakInReportDao.BreakInReport();
                                    report.rowId = cursor.getInt(idIndex);
                                    report.timestamp = cursor.getLong(timestampIndex);
                                    report.photoPath = cursor.getString(photoPathIndex);
                                    report.lockingType = cursor.getInt(lockingTypeIndex);
                                    report.wrongAttemptCode = cursor.getString(wronglyAttemptCodeIndex);
                                    // The flag is stored as an integer, and only the value 1
                                    // counts as new.
                                    report.isNew = cursor.getInt(isNewIndex) == 1;
                                    report.packageName = cursor.getString(packageNameIndex);
                                    breakInReportList.add(report);
                                } while (cursor.moveToNext());
                            }
                        }
                    } catch (IllegalArgumentException e) {
                        // The error is only logged, not rethrown, so the stream still completes
                        // normally.
                        BreakInReportDao.LOG.error(e.getMessage());
                    } finally {
                        // Runs on both the success path and the error path, so the cursor is never
                        // left open.
                        if (cursor != null) {
                            cursor.close();
                        }
                    }

                    if (!CommonUtils.isEmptyCollection(breakInReportList)) {
                        boolean hasMore = false;
                        // If 11 rows are read, the first 10 are kept and hasMore is true. If
                        // exactly 10 are read, all of them are kept and hasMore is false.
                        if (breakInReportList.size() > 10) {
                            breakInReportList = breakInReportList.subList(0, 10);
                            hasMore = true;
                        }

                        List<AppRecord> appRecords = new ArrayList<>();
                        for (BreakInReportDao.BreakInReport attempt : breakInReportList) {
                            // One package lookup per report, done here so it stays off the main
                            // thread.
                            String appName = AppUtils.getAppName(view.getContext(), attempt.packageName);
                            appRecords.add(new AppRecord(appName, attempt));
                        }

                        result = new BreakInAlertsAdapter.AlertsData();
                        result.showCheckMore = hasMore;
                        result.alerts = appRecords;
                    }
                }
                if (result != null) {
                    emitter.onNext(result);
                }
                // Completion is sent even when no value was emitted, so the stream always ends.
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BreakInAlertsAdapter.AlertsData>() {
            // Runs on the main thread. The view is checked again because it may have detached
            // while the query ran.
            @Override
            public void accept(BreakInAlertsAdapter.AlertsData alertsData) {
                AppLockItemView view = (AppLockItemView) BreakInAlertsAfterUnlockPresenter.this.view;
                if (view != null){
                    view.showAdapterItem(alertsData);
                }
            }
        });
    }

    @Override
    public void onStop() {
        // Disposing stops any late delivery to the view. The field is nulled so the next onStart
        // starts from a clean state.
        if (disposable != null && !disposable.isDisposed()){
            disposable.dispose();
            disposable = null;
        }

        //mark all records as viewed
        new Thread(new Runnable() {
            // A null where clause updates every row, so on the next onStart all reports read back
            // as not new. This runs on a plain thread, with no handle kept to it.
            @Override
            public void run() {
                SQLiteDatabase writableDatabase = breakInManager.dbHelper.dbHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("is_new", Integer.valueOf(0));
                writableDatabase.update("break_in_report", values, null, null);
            }
        }).start();
    }

    @Override
    public void attachView(BaseView view) {
        // The view must be an AppLockItemView, or the cast throws ClassCastException. Only the
        // manager is taken from it here.
        breakInManager = BreakInManager.getInstance(((AppLockItemView) view).getContext());
    }
}
