package common.ui.mvp.presenter;

import android.content.Context;
import android.os.Bundle;

import app.ui.mvp.base.MvpView;
import common.ui.mvp.view.BaseView;

/**
 * Base of every presenter. The host (MvpActivity / MvpFragment) calls the final lifecycle methods
 * of MvpView; they keep the attached view in {@link #view} (also readable as mView and
 * attachedView, or through getView()) and call the hooks below, which subclasses override.
 *
 * Hooks called when a view is taken, in this order: onTakeView, bindView, attachView,
 * onBindView, onViewAttached, onCreateView, attach, onAttach(view), onAttach(). performCreate,
 * which the host calls once its own content is set up, runs onCreate(Bundle) and onCreate(). Hooks called when the view is dropped: onDropView, detachView, onDetach,
 * cancelTasks, release; the view is cleared after them. destroy and onDestroy run once when the
 * host goes away.
 */
public class BasePresenter<V> implements MvpView {

    public V view;
    public V mView;
    public V attachedView;

    public boolean created = false;
    public boolean destroyed = false;

    public V getView() {
        return view;
    }

    /**
     * The context of the attached view, or null when no view is attached.
     */
    @Override
    public Context getContext() {
        Object v = view;
        if (v instanceof BaseView) {
            return ((BaseView) v).getContext();
        }
        if (v instanceof MvpView && v != this) {
            return ((MvpView) v).getContext();
        }
        return null;
    }

    // ---- called by the host ----

    @Override
    public final void performCreate(Bundle savedState) {
        if (created) {
            return;
        }
        created = true;
        onCreate(savedState);
        onCreate();
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void takeView(Object newView) {
        V v = (V) newView;
        view = v;
        mView = v;
        attachedView = v;

        BaseView baseView = newView instanceof BaseView ? (BaseView) newView : null;
        onTakeView(v);
        bindView(v);
        if (baseView != null) {
            attachView(baseView);
            onBindView(baseView);
            onViewAttached(baseView);
            onCreateView(baseView);
            attach(baseView);
            onAttach(baseView);
        }
        onAttach();
    }

    @Override
    public final void performStart() {
        onStart();
    }

    @Override
    public final void performResume() {
        onResume();
    }

    @Override
    public final void performPause() {
        onPause();
    }

    @Override
    public final void performStop() {
        onStop();
    }

    @Override
    public final void performSaveState(Bundle outState) {
        onSaveInstanceState(outState);
    }

    @Override
    public final void dropView() {
        if (view == null) {
            return;
        }
        onDropView();
        detachView();
        onDetach();
        cancelTasks();
        release();

        view = null;
        mView = null;
        attachedView = null;
    }

    @Override
    public final void performDestroy() {
        if (destroyed) {
            return;
        }
        destroyed = true;
        destroy();
        onDestroy();
    }

    // ---- hooks ----

    public void onCreate(Bundle savedState) {
    }

    public void onCreate() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onTakeView(V view) {
    }

    public void bindView(V view) {
    }

    public void attachView(BaseView view) {
    }

    public void onBindView(BaseView view) {
    }

    public void onViewAttached(BaseView view) {
    }

    public void onCreateView(BaseView view) {
    }

    public void attach(BaseView view) {
    }

    public void onAttach(BaseView view) {
    }

    public void onAttach() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDropView() {
    }

    public void detachView() {
    }

    public void onDetach() {
    }

    public void cancelTasks() {
    }

    public void release() {
    }

    public void destroy() {
    }

    public void onDestroy() {
    }
}
