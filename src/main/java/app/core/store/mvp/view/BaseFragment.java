package app.core.store.mvp.view;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.ui.mvp.activity.MvpActivity;
import app.ui.mvp.base.MvpView;
import common.ui.mvp.view.BaseView;

/**
 * A plain page fragment (not a tab of a TabActivity, so it needs no tab arguments) bound to the
 * presenter named by {@code @PresenterBinding}. The presenter is created in onCreate, takes this
 * fragment as its view once the view exists, follows start/resume/pause/stop, drops the view in
 * onDestroyView and is destroyed in onDestroy.
 */
public abstract class BaseFragment<P extends MvpView> extends Fragment implements BaseView {

    public P presenter;

    public P getPresenter() {
        return presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        presenter = MvpActivity.createPresenter(getClass());
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (presenter != null) {
            presenter.takeView(this);
            presenter.performCreate(savedInstanceState == null ? null : savedInstanceState.getBundle(MvpActivity.KEY_PRESENTER_STATE));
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
            outState.putBundle(MvpActivity.KEY_PRESENTER_STATE, presenterState);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        if (presenter != null) {
            presenter.dropView();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.performDestroy();
        }
        super.onDestroy();
    }
}
