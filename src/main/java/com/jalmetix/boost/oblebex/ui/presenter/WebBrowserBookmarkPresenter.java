/*
 * Keeps a bookmark list view in step with the stored web URL records. Every change path (editing
 * title and url, adding with a favicon, deleting, filling favicons) ends in onFaviconDone.
 * onFaviconDone reads all records and pushes them into a PublishSubject that attach has connected
 * to BookmarkInitHandler on the main thread. Database work runs in ManagedAsyncTask subclasses
 * through TaskExecutor, and their listeners call back when each finishes. release cancels the held
 * tasks and disposes the subscription. FavIconTask downloads missing favicons over HTTP and sets a
 * preference flag when no download threw.
 */
package com.jalmetix.boost.oblebex.ui.presenter;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import app.core.Logger;
import app.core.TaskExecutor;
import app.task.ManagedAsyncTask;
import common.ui.mvp.presenter.BasePresenter;
import common.ui.mvp.view.BaseView;
import app.browser.storage.BitmapUtils;
import app.browser.storage.BookmarkManager;
import app.browser.storage.ObleBexPrefs;
import browser.storage.WebUrlDao;
import browser.model.WebUrlRecord;
import app.oblebex.bookmark.view.BookmarkListView;
import app.oblebex.bookmark.view.FaviconFetchView;
import app.oblebex.bookmark.presenter.BookmarkInitHandler;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class WebBrowserBookmarkPresenter extends BasePresenter implements FaviconFetchView {

    public static final Logger LOG = Logger.forClass(WebBrowserBookmarkPresenter.class);

    /**
     * A PublishSubject does not replay, so lists pushed before attach subscribes are lost.
     */
    public PublishSubject<List<WebUrlRecord>> bookmarksSubject = PublishSubject.create();

    public BookmarkManager dbHelper;
    public Disposable loadSubscription;
    public UpdateTask updateTask;
    public AddTask addTask;
    public FavIconTask favIconTask;

    /**
     * Both the update and add listeners check view, so a task finishing after detach does not
     * republish.
     */
    public UpdateTask.UpdateListener updateListener = new UpdateTask.UpdateListener() {
        @Override
        public void onUpdated() {
            if (view != null) {
                onFaviconDone();
            }
        }
    };

    public AddTask.AddListener addListener = new AddTask.AddListener() {
        @Override
        public void onAdded() {
            if (view != null) {
                onFaviconDone();
            }
        }
    };

    public FavIconTask.FavIconListener favIconListener = new FavIconTask.FavIconListener() {
        @Override
        public void onFavIconDone() {
            onFaviconDone();
        }
    };

    @Override
    public void attach(BaseView baseView) {
        BookmarkListView bookmarkListView = (BookmarkListView) baseView;
        // dbHelper is set only here and is used by onFaviconDone, onFaviconFetched and the task
        // callbacks, so attach must run before any of them.
        dbHelper = BookmarkManager.getInstance(bookmarkListView.getContext());

        // Only the latest bookmark list is kept when the subscriber falls behind
        Flowable<List<WebUrlRecord>> flowable = bookmarksSubject.toFlowable(BackpressureStrategy.LATEST);
        // BookmarkInitHandler receives lists on the main thread, through an observeOn buffer of
        // the default Flowable size.
        loadSubscription = flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), false, Flowable.bufferSize())
                .subscribe(new BookmarkInitHandler(this));
    }

    @Override
    public void release() {
        // Each task is cancelled with interruption and its field is cleared, so a second release
        // call skips it.
        if (loadSubscription != null && !loadSubscription.isDisposed()) {
            loadSubscription.dispose();
        }

        if (addTask != null) {
            addTask.cancel(true);
            addTask = null;
        }

        if (updateTask != null) {
            updateTask.cancel(true);
            updateTask = null;
        }

        if (favIconTask != null) {
            favIconTask.cancel(true);
            favIconTask = null;
        }
    }

    @Override
    public void onFaviconFetched(long bookmarkId) {
        // Does nothing when detached. Otherwise it deletes the record with the given id and
        // republishes the full list.
        BookmarkListView bookmarkListView = (BookmarkListView) view;
        if (bookmarkListView == null) {
            return;
        }

        dbHelper.delete(bookmarkId);
        onFaviconDone();
    }

    @Override
    public void onFaviconDone() {
        // Reads every record on the calling thread and emits the list. The task listeners call
        // this from onResult.
        bookmarksSubject.onNext(dbHelper.database.getAllRecords());
    }

    @Override
    public void onBookmarkSaved(long id, String title, String url) {
        BookmarkListView bookmarkListView = (BookmarkListView) view;
        if (bookmarkListView == null) {
            return;
        }

        // Only the newest update task is kept in updateTask, because a new one overwrites the
        // field, so release cancels just that one.
        updateTask = new UpdateTask(bookmarkListView.getContext(), id, title, url);
        updateTask.listener = updateListener;

        TaskExecutor.execute(updateTask, new Void[0]);
    }

    @Override
    public void onFaviconReady(String title, String url, Bitmap favIcon) {
        BookmarkListView bookmarkListView = (BookmarkListView) view;
        if (bookmarkListView == null) {
            return;
        }

        // As with updates, a new add task replaces the field, and only the latest is cancellable
        // from release.
        addTask = new AddTask(bookmarkListView.getContext(), title, url, favIcon);
        addTask.listener = addListener;

        TaskExecutor.execute(addTask, new Void[0]);

    }


    public static class FavIconTask extends ManagedAsyncTask {

        public interface FavIconListener {
            void onFavIconDone();
        }

        public FavIconListener listener;
        @SuppressLint("StaticFieldLeak")
        public Context appContext;

        /**
         * Keeping the application context rather than the caller's means a running task does not
         * hold an activity.
         */
        public FavIconTask(Context appContext) {
            this.appContext = appContext.getApplicationContext();
        }

        @Override
        public Object doWork(Object[] params) {
            WebUrlDao browserWebUrlStore = new WebUrlDao(appContext);
            ArrayList<WebUrlRecord> records = (ArrayList<WebUrlRecord>) browserWebUrlStore.getAllRecords();
            if (records.size() <= 0) {
                return Boolean.FALSE;
            }

            boolean success = false;
            boolean failed = false;
            for (WebUrlRecord record : records) {
                if (browserWebUrlStore.getFavIcon(record.id) == null) {
                    String favIconUrl = null;
                    try {
                        favIconUrl = record.favIconUrl;
                        // An empty stored favicon URL falls back to /favicon.ico at the site root.
                        if (TextUtils.isEmpty(record.favIconUrl)) {
                            favIconUrl = buildFavIconUrl(record.url);
                        }
                        Bitmap favIconBitmap = downloadBitmap(favIconUrl);
                        if (favIconBitmap != null) {
                            browserWebUrlStore.updateFavIcon(record.id, favIconBitmap);
                        }
                        success = true;
                    } catch (IOException e) {
                        failed = true;
                        LOG.error("Download bookmark favIcon web site " + record.url + " "
                                + " failed, favIconUrl " + favIconUrl, e);
                    } catch (Exception e) {
                        failed = true;
                        LOG.error("Download bookmark favIcon web site " + record.url + " "
                                + "unknown exception happend, favIconUrl " + favIconUrl, e);
                    }
                }
            }

            // The flag is written only when no record threw. A single failure leaves it unset and
            // logs a warning.
            if (!failed) {
                ObleBexPrefs.prefs.putBoolean(appContext, "has_donwload_fav_icon_for_init_bookmark", true);
            } else {
                LOG.warn("Init bookmark icon failed.");
            }

            return success;
        }

        @Override
        public void onResult(Object result) {
            // Only a true result notifies the listener. An empty table or a run with no completed
            // download stays silent.
            if ((Boolean) result) {
                if (listener != null) {
                    listener.onFavIconDone();
                }
            }
        }

        public final String buildFavIconUrl(String url) {
            StringBuilder sb = new StringBuilder();
            String subUrl = url.substring(url.indexOf("://") + 3);
            int indexOfSlash = subUrl.indexOf("/");
            sb.append(url.substring(0, url.indexOf("://") + 3));
            if (indexOfSlash > 0) {
                sb.append(subUrl.substring(0, indexOfSlash));
            } else {
                sb.append(subUrl);
            }
            sb.append("/favicon.ico");

            return sb.toString();
        }

        /**
         * Returns null for an empty URL, a non-200 response, or a body BitmapFactory cannot
         * decode. IOExceptions propagate to doWork's handler. Connect and read each time out after
         * 5000 ms.
         */
        public final Bitmap downloadBitmap(String url) throws IOException {
            LOG.info("Download favIcon Url: " + url);
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            HttpURLConnection urlConnection = null;
            InputStream inputStream = null;
            ByteArrayOutputStream baos = null;
            try {
                URL u = new URL(url);
                urlConnection = (HttpURLConnection) u.openConnection();
                urlConnection.setConnectTimeout(5000);
                urlConnection.setReadTimeout(5000);

                urlConnection.connect();

                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    int bytesTotal = urlConnection.getContentLength();
                    inputStream = urlConnection.getInputStream();

                    // getContentLength is -1 when the length is unknown, so the buffer is presized
                    // only for a positive length.
                    if (bytesTotal > 0) {
                        baos = new ByteArrayOutputStream(bytesTotal);
                    } else {
                        baos = new ByteArrayOutputStream();
                    }

                    byte[] chunk = new byte[4096];
                    int bytesRead;
                    while ((bytesRead = inputStream.read(chunk)) != -1) {
                        baos.write(chunk, 0, bytesRead);

                    }
                    byte[] favIcon = baos.toByteArray();
                    return BitmapFactory.decodeByteArray(favIcon, 0, favIcon.length);
                }
                LOG.warn("Server returned HTTP " + urlConnection.getResponseCode()
                        + " " + urlConnection.getResponseMessage());
                return null;
            } finally {
                if (baos != null) {
                    try {
                        baos.close();
                    } catch (IOException ignore) {
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException ignore) {
                    }
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }


        }
    }

    public static class UpdateTask extends ManagedAsyncTask {
        public interface UpdateListener {
            void onUpdated();
        }

        public UpdateListener listener;
        public BookmarkManager dbHelper;
        public long bookmarkId;
        public String title;
        public String url;

        public UpdateTask(Context context, long bookmarkId, String title, String url) {
            dbHelper = BookmarkManager.getInstance(context);
            this.bookmarkId = bookmarkId;
            this.title = title;
            this.url = url;
        }

        @Override
        public Object doWork(Object[] params) {
            // Rewrites only the title and url of the web_url row whose _id equals bookmarkId,
            // leaving other columns alone. If no row matches, the table is unchanged.
            ContentValues values = new ContentValues();
            values.put("title", title);
            values.put("url", url);
            dbHelper.database.openHelper.getWritableDatabase()
                    .update("web_url", values, "_id=?", new String[]{String.valueOf(bookmarkId)});
            return null;
        }

        @Override
        public void onResult(Object result) {
            if (listener != null) {
                listener.onUpdated();
            }
        }
    }

    public static class AddTask extends ManagedAsyncTask {
        public interface AddListener {
            void onAdded();
        }

        public AddListener listener;
        public BookmarkManager dbHelper;
        public String title;
        public String url;
        public Bitmap favIcon;

        public AddTask(Context context, String title, String url, Bitmap favIcon) {
            dbHelper = BookmarkManager.getInstance(context);
            this.title = title;
            this.url = url;
            this.favIcon = favIcon;
        }

        @Override
        public Object doWork(Object[] params) {
            // The new record gets one timestamp for both creation and last visit, and a visit
            // count of 1. The favicon is stored as PNG bytes when present and as null otherwise.
            WebUrlRecord record = new WebUrlRecord();
            record.title = this.title;
            byte[] favIconBytes = null;
            if (favIcon != null) {
                favIconBytes = BitmapUtils.toPngBytes(favIcon);
            }
            record.url = this.url;
            long currentTimeMillis = System.currentTimeMillis();
            record.createTimeUtc = currentTimeMillis;
            record.lastVisitTimeUtc = currentTimeMillis;
            record.visitCount = 1;
            dbHelper.insert(record, favIconBytes);
            return null;
        }

        @Override
        public void onResult(Object result) {
            if (listener != null) {
                listener.onAdded();
            }
        }
    }
}
