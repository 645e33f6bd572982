package app.ui.mvp.activity;

import android.content.Context;
import android.os.Bundle;

import app.ui.mvp.base.MvpView;
import app.ui.tab.DialogTabActivity;
import common.ui.mvp.annotation.PresenterBinding;
import common.ui.mvp.view.BaseView;

/**
 * An activity bound to a presenter. The presenter class is named by the class annotation
 * {@code @PresenterBinding(XPresenter.class)}; the activity creates it in onCreate, attaches itself
 * as the view, forwards start/resume/pause/stop to it, and drops and destroys it in onDestroy.
 * Without the annotation getPresenter() returns null.
 */
public abstract class MvpActivity<P extends MvpView> extends DialogTabActivity implements BaseView {

    public static final String KEY_PRESENTER_STATE = "presenter_state";

    public P presenter;

    public P getPresenter() {
        return presenter;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @SuppressWarnings("unchecked")
    public static <P> P createPresenter(Class<?> hostClass) {
        PresenterBinding binding = hostClass.getAnnotation(PresenterBinding.class);
        if (binding == null || binding.value().length == 0) {
            return null;
        }
        Class<?> presenterClass = binding.value()[0];
        try {
            return (P) presenterClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException("Failed to create presenter " + presenterClass.getName(), e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        presenter = createPresenter(getClass());
        super.onCreate(savedInstanceState);
        if (presenter != null) {
            presenter.takeView(this);
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (presenter != null) {
            presenter.performCreate(savedInstanceState == null ? null : savedInstanceState.getBundle(KEY_PRESENTER_STATE));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.performStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.performResume();
        }
    }

    @Override
    public void onPause() {
        if (presenter != null) {
            presenter.performPause();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        if (presenter != null) {
            presenter.performStop();
        }
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (presenter != null) {
            Bundle presenterState = new Bundle();
            presenter.performSaveState(presenterState);
            outState.putBundle(KEY_PRESENTER_STATE, presenterState);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.dropView();
            presenter.performDestroy();
        }
        super.onDestroy();
    }
}
