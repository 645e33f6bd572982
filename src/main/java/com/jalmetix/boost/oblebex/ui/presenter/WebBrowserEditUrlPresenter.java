/*
 * Turns text typed in the URL editor into history suggestions and offers a clipboard URL.
 * onUrlSelected pushes each text into a PublishSubject. attach, which must run first, subscribes a
 * chain that switches to the io scheduler, debounces with EditUrlDebounceFunction, maps through
 * HistoryQueryFunction and delivers results to EditUrlResultHandler on the main thread. release
 * disposes that chain.
 */
package com.jalmetix.boost.oblebex.ui.presenter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Patterns;

import app.core.Logger;
import common.ui.mvp.presenter.BasePresenter;
import common.ui.mvp.view.BaseView;
import browser.storage.BrowserHistoryDao;
import app.oblebex.bookmark.view.BrowserEditView;
import app.oblebex.bookmark.view.UrlSuggestionView;
import app.oblebex.bookmark.presenter.EditUrlDebounceFunction;
import app.oblebex.bookmark.presenter.EditUrlResultHandler;
import app.oblebex.bookmark.presenter.HistoryQueryFunction;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

public class WebBrowserEditUrlPresenter extends BasePresenter implements UrlSuggestionView {

    static {
        Logger.forTag("WebBrowserEditUrlContract");
    }

    /**
     * Text pushed before attach or after release is dropped, because the subject then has no
     * subscriber.
     */
    public PublishSubject<String> queryRelay = PublishSubject.create();
    public Disposable subscription;
    public BrowserHistoryDao historyStore;
    public boolean initialLoad = true;

    @Override
    public void attach(BaseView baseView) {
        BrowserEditView browserEditView = (BrowserEditView) baseView;
        // The history store is built from the view's context before the chain starts, so the query
        // step can use it.
        historyStore = new BrowserHistoryDao(browserEditView.getContext());

        // Debounce the typed query before looking up matching history
        Observable<String> queryObservable = queryRelay.observeOn(Schedulers.io());
        EditUrlDebounceFunction debounceSelector = new EditUrlDebounceFunction(this);
        subscription = queryObservable.debounce(debounceSelector).map(new HistoryQueryFunction(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new EditUrlResultHandler(this));
    }

    @Override
    public void release() {
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }

    @Override
    public void onUrlSelected(String url) {
        queryRelay.onNext(url);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void pasteFromClipboard() {
        // Offers the clip only when the first item is text whose lowercase form matches
        // Patterns.WEB_URL. showUrl still receives the original casing, so "Example.COM/Path"
        // passes through unchanged.
        BrowserEditView browserEditView = (BrowserEditView) view;
        if (browserEditView == null) {
            return;
        }

        Context context = browserEditView.getContext();
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        //noinspection ConstantConditions
        if (cm != null) {
            ClipData clipData = cm.getPrimaryClip();
            if (clipData != null && clipData.getItemCount() > 0) {
                ClipData.Item item = clipData.getItemAt(0);

                CharSequence pasteText = item.getText();
                if (pasteText != null) {
                    String url = pasteText.toString();
                    if (Patterns.WEB_URL.matcher(url.toLowerCase()).matches()) {
                        browserEditView.showUrl(url);
                    }
                }
            }

        }
    }
}
