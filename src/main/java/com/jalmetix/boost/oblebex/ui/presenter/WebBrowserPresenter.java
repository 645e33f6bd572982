/*
 * Presenter that keeps the browser's visited-page records, favicons and suggestion list in step
 * with what a BrowserSuggestionView reports, and starts file downloads. attachView must run first:
 * it binds the stores and the download service, and builds an Rx pipeline that carries page lists
 * pushed into pageListSubject to a SuggestionResultHandler on the main thread. Title and icon
 * callbacks do their storage work on fresh background threads. New pages are saved through a
 * SaveCacheTask, and when it completes the view is told to clear its suggestions. release tears
 * down the subscription and the pending save task.
 */
package com.jalmetix.boost.oblebex.ui.presenter;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import android.app.DownloadManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import app.DrawableRes;
import browser.storage.BrowserHistoryDao;
import browser.model.PageSummary;
import browser.model.WebUrlRecord;
import app.browser.storage.BitmapUtils;
import app.browser.storage.BookmarkManager;
import app.browser.storage.FavIconController;
import app.browser.storage.InstanceHolder;
import app.oblebex.bookmark.presenter.SuggestionResultHandler;
import app.oblebex.bookmark.view.BrowserHistoryView;
import app.oblebex.bookmark.view.BrowserSuggestionView;
import app.core.Logger;
import app.core.TaskExecutor;
import app.task.ManagedAsyncTask;
import common.ui.mvp.presenter.BasePresenter;
import common.ui.mvp.view.BaseView;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class WebBrowserPresenter extends BasePresenter implements BrowserHistoryView {
    public static final Logger logger = Logger.forClass(WebBrowserPresenter.class);

    /**
     * Subscription created in attachView; once release disposes it, lists pushed into
     * pageListSubject reach no handler.
     */
    public Disposable disposable;

    public InstanceHolder appSettings;

    /**
     * Source of page lists for the suggestion pipeline; onHistoryCleared pushes into it and
     * attachView subscribes to it.
     */
    public PublishSubject<List<PageSummary>> pageListSubject = PublishSubject.create();

    public BookmarkManager cacheStore;
    public BrowserHistoryDao visitStore;

    /**
     * Only the most recently started save task is held, so release can cancel that one and no
     * earlier ones.
     */
    public SaveCacheTask saveTask;
    public DownloadManager downloadManager;

    /**
     * Runs when a SaveCacheTask finishes and re-reads the presenter's view at that moment, so a
     * detached view is skipped rather than notified.
     */
    public SaveCacheTask.SaveCallback saveListener = new SaveCacheTask.SaveCallback() {
        @Override
        public void onSaveCompleted() {
            BrowserSuggestionView view = (BrowserSuggestionView) WebBrowserPresenter.this.view;
            if (view != null) {
                view.onSuggestionsCleared();
            }
        }
    };

    @Override
    public void onHistoryRemoved(final long historyId) {
        // With no view attached the record is left in place, not just unannounced.
        BrowserSuggestionView view = (BrowserSuggestionView) this.view;
        if (view == null) {
            return;
        }

        this.cacheStore.delete(historyId);
        view.onSuggestionsCleared();
    }

    @Override
    public void onHistoryTitleChanged(final String pageUrl, final String pageTitle) {
        // URL parsing and store writes run off the caller's thread; the view is read inside the
        // thread, so a view gone by then ends the work with nothing saved.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BrowserSuggestionView view = (BrowserSuggestionView) WebBrowserPresenter.this.view;
                    if (view == null) {
                        return;
                    }

                    // A malformed URL throws here, before any store is touched, and is only
                    // logged.
                    URL url = new URL(pageUrl);
                    visitStore.saveVisit(url, pageTitle);

                    // The favicon for this host is committed with the view's context after the
                    // visit is recorded; the bookmark entry's last-visit time is then bumped only
                    // if a record with this exact URL already exists.
                    FavIconController.getInstance().commitTempFile(view.getContext(), url.getHost());

                    WebUrlRecord recordToUpdate = cacheStore.findByUrl(pageUrl);
                    if (recordToUpdate != null) {
                        cacheStore.updateLastVisitTime(recordToUpdate.id, System.currentTimeMillis());
                    }

                } catch (MalformedURLException e) {
                    logger.error(e);
                }
            }
        });
        t.start();
    }

    @Override
    public void onHistoryIconLoaded(final String pageUrl, final Bitmap icon) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // Taken before the lookup, so the age test below compares against the moment the
                // icon arrived.
                long newVisitTime = System.currentTimeMillis();

                WebUrlRecord existingRecord = cacheStore.findByUrl(pageUrl);
                if (existingRecord != null) {
                    byte[] iconData = cacheStore.database.getFavIcon(existingRecord.id);

                    // Refresh the stored icon when there is none or it is older than a day
                    if (icon != null &&
                            (iconData == null || newVisitTime - existingRecord.lastVisitTimeUtc > 86400000L)) {
                        // The age comes from the record's lastVisitTimeUtc: with an icon already
                        // stored, a record last visited 25 hours before is updated and one visited
                        // 1 hour before is left alone; a null icon never overwrites anything.
                        long id = existingRecord.id;
                        cacheStore.database.updateFavIcon(id, icon);
                        cacheStore.hasFavColor(id);
                    }
                }
            }
        });
        t.start();
    }

    @Override
    public void onHistoryItemReady(String pageTitle, String pageUrl, Bitmap favIcon) {
        // No view means no context for the task, so the item is dropped.
        BrowserSuggestionView view = (BrowserSuggestionView) this.view;
        if (view == null) {
            return;
        }

        // Replaces any earlier task reference; the listener is attached before execution, so
        // completion cannot be missed.
        this.saveTask = new SaveCacheTask(view.getContext(), pageTitle, pageUrl, favIcon);
        this.saveTask.listener = this.saveListener;
        TaskExecutor.execute(this.saveTask, new Void[0]);
    }

    @Override
    public void onHistoryCleared() {
        PublishSubject<List<PageSummary>> subject = this.pageListSubject;

        // Default quick-access sites
        ArrayList<PageSummary> list = new ArrayList<>();
        PageSummary baidu = new PageSummary();
        baidu.title = "\u767e\u5ea6";
        baidu.url = "http://www.baidu.com/";
        baidu.iconResId = DrawableRes.ic_baidu;
        list.add(baidu);
        PageSummary tencent = new PageSummary();
        tencent.title = "\u817e\u8baf\u7f51";
        tencent.url = "https://www.qq.com/";
        tencent.iconResId = DrawableRes.ic_tencent;
        list.add(tencent);
        PageSummary taobao = new PageSummary();
        taobao.title = "\u6dd8\u5b9d\u7f51";
        taobao.url = "http://www.taobao.com/";
        taobao.iconResId = DrawableRes.ic_taobao;
        list.add(taobao);
        PageSummary sina = new PageSummary();
        sina.title = "\u65b0\u6d6a\u7f51";
        sina.url = "http://www.sina.com/";
        sina.iconResId = DrawableRes.ic_sina;
        list.add(sina);

        // The four entries go to the subscriber set up in attachView; before attachView or after
        // release they are lost, because a PublishSubject keeps no value for later subscribers.
        subject.onNext(list);
    }

    @Override
    public void onHistoryIconReady(final String baseUrl, final Bitmap icon) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BrowserSuggestionView view = (BrowserSuggestionView) WebBrowserPresenter.this.view;
                    if (view == null) {
                        return;
                    }

                    URL url = new URL(baseUrl);
                    if (icon != null) {
                        // Hosts with at least one recorded visit get the icon through saveFavIcon,
                        // others through writeFavIconFile; both are keyed by host name alone, so
                        // every path on one site shares an icon.
                        if (visitStore.countByHost(url.getHost()) > 0) {
                            FavIconController.getInstance().saveFavIcon(view.getContext(), url.getHost(), icon);
                        } else {
                            FavIconController.getInstance().writeFavIconFile(view.getContext(), url.getHost(), icon);
                        }
                    }

                } catch (MalformedURLException e) {
                    logger.error(e);
                }
            }
        });
        t.start();
    }

    @Override
    public void release() {
        // Guarded so that calling release twice, or before attachView, does nothing to the
        // subscription.
        if (this.disposable != null && !this.disposable.isDisposed()) {
            this.disposable.dispose();
        }

        if (this.saveTask != null) {
            // Interrupts the task if it is running; the field is cleared so a second release skips
            // it.
            this.saveTask.cancel(true);
            this.saveTask = null;
        }
    }

    @Override
    public void attachView(BaseView view) {
        // Only BrowserSuggestionView implementations are accepted; any other BaseView fails at
        // this cast.
        BrowserSuggestionView v = (BrowserSuggestionView) view;
        v.getContext();
        // Double-checked creation, so concurrent attaches share one InstanceHolder.
        if (InstanceHolder.instance == null) {
            synchronized (InstanceHolder.class) {
                if (InstanceHolder.instance == null) {
                    InstanceHolder.instance = new InstanceHolder();
                }
            }
        }
        this.appSettings = InstanceHolder.instance;
        this.cacheStore = BookmarkManager.getInstance(v.getContext());
        this.visitStore = new BrowserHistoryDao(v.getContext());
        // downloadManager is set only here, so startDownload before attachView throws
        // NullPointerException.
        this.downloadManager = (DownloadManager) (v.getContext().getSystemService(Context.DOWNLOAD_SERVICE));


        // LATEST keeps only the newest list when the main thread falls behind, so stale lists are
        // dropped rather than queued.
        Flowable<List<PageSummary>> producer = this.pageListSubject.toFlowable(BackpressureStrategy.LATEST);

        // Emissions are handled on the main thread by SuggestionResultHandler, which is given this
        // presenter.
        this.disposable = producer.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), false, Flowable.bufferSize())
                .subscribe(new SuggestionResultHandler(this));
    }

    @Override
    public void startDownload(final String url, final String mimeType) {
        DownloadManager.Request request = new DownloadManager.Request(android.net.Uri.parse(url));

        String fileName = url;
        int index = fileName.lastIndexOf("/");

        if (index >= 0) {
            if (index < fileName.length()) {
                fileName = fileName.substring(index + 1);

            } else {
                fileName = fileName.substring(index);
            }
        }

        // Downloads may use mobile data or Wi-Fi, show in the downloads list, get media-scanned,
        // and keep a notification visible during the download and after it completes.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setTitle(fileName);
        request.setMimeType(mimeType);
        request.setVisibleInDownloadsUi(true);
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        File dir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS);
        // Makes sure the public Downloads folder exists before the request targets it; the result
        // of mkdir is not checked.
        dir.mkdir();
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        this.downloadManager.enqueue(request);
    }

    /**
     * Background task that inserts one new bookmark record for a visited page and then notifies
     * its listener.
     */
    public static class SaveCacheTask extends ManagedAsyncTask<Void, Void, Void> {
        public SaveCallback listener;

        public BookmarkManager store;
        public String title;
        public String url;
        public Bitmap bitmap;

        public SaveCacheTask(Context context, String title, String url, Bitmap favIcon) {
            this.store = BookmarkManager.getInstance(context);
            this.title = title;
            this.url = url;
            this.bitmap = favIcon;
        }

        public interface SaveCallback {
            void onSaveCompleted();
        }


        @Override
        public void onResult(Void result) {
            if (this.listener != null) {
                this.listener.onSaveCompleted();
            }
        }


        @Override
        public Void doWork(Void... voids) {
            WebUrlRecord record = new WebUrlRecord();
            record.title = this.title;

            // A missing favicon is stored as null bytes rather than blocking the insert.
            byte[] favIconData = null;
            if (this.bitmap != null) {
                favIconData = BitmapUtils.toPngBytes(this.bitmap);


            }

            record.url = this.url;
            // A new record starts with equal creation and last-visit times and a visit count of 1.
            record.createTimeUtc = record.lastVisitTimeUtc = System.currentTimeMillis();

            record.visitCount = 1;
            this.store.insert(record, favIconData);
            return null;
        }
    }
}
