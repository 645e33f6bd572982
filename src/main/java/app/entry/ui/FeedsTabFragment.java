/*
 * Hosts the feeds tab: it inflates the feeds layout, keeps its container view, and passes host
 * pause, resume and destroy on to a FeedsAdPresenter whenever one is set. The tab's red dot
 * follows the visible flag. The first selection clears that flag and then asks the host activity's
 * scan task to refresh red dots. View creation, and a selection made while no presenter is set,
 * both go through releaseAdPresenter, which returns without effect until the fragment is attached
 * to an activity.
 */
package app.entry.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.IdRes;
import app.LayoutRes;
import app.ads.presenter.NativeAdPresenterFragment;
import app.config.JalmeTixListener;
import androidx.fragment.app.FragmentActivity;
import app.core.Logger;
import app.ads2.AdManager;
import ads.presenter.FeedsAdPresenter;

public class FeedsTabFragment extends NativeAdPresenterFragment {
    public static final Logger LOG = Logger.create(FeedsTabFragment.class);

    public RelativeLayout container;
    public FeedsAdPresenter presenter;
    // Stays true until the tab has been selected once
    public boolean visible = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with attachToRoot false because the fragment manager adds the
        // returned view to the container itself.
        View view = inflater.inflate(LayoutRes.fragment_feeds, container, false);
        this.container = view.findViewById(IdRes.v_container);
        releaseAdPresenter();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter can be null here, because releaseAdPresenter clears it, so every lifecycle
        // hand-off checks it first.
        if (presenter != null) {
            presenter.onHostDestroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onHostPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onHostResume();
        }
    }

    @Override
    public boolean hasRedDot(Context context) {
        // This is true from construction until the first onTabSelected call, and nothing in this
        // class sets it back to true.
        return visible;
    }

    @Override
    public void onTabSelected() {
        visible = false;

        FragmentActivity activity = getActivity();
        // The scan task starts only when the host activity implements JalmeTixListener.
        if (activity instanceof JalmeTixListener) {
            ((JalmeTixListener) activity).getScanTask().refreshRedDots();
        }
        // Only a missing presenter triggers releaseAdPresenter, so an existing presenter is kept
        // across repeated selections.
        if (null == presenter) {
            releaseAdPresenter();
        }
    }

    @Override
    public void onTabUnselected() {
        if (null != presenter) {
            presenter.onHostPause();
        }
    }

    public final void releaseAdPresenter() {
        FragmentActivity activity = getActivity();
        // Before attach or after detach there is no activity, and returning here leaves the
        // presenter field untouched.
        if (null == activity) {
            return;
        }

        AdManager adManager = AdManager.getInstance();
        // The ad manager is asked about the placement named F_MainPageTab before the field is
        // reset.
        adManager.checkPresenter("F_MainPageTab");
        presenter = null;
        LOG.error("FeedsAdPresenter is null");
    }
}
