/*
 * Inflates a page with a content container, paints the status bar white whenever the page becomes
 * visible to the user, and mirrors its lifecycle onto an optional feeds ad presenter.
 * releaseFeedsAd runs from onCreateView, and again from onStart while no presenter is held; it
 * asks AdManager to check the "F_MainPageTab" presenter and then clears the field. onPause and
 * onStop both pause the presenter, onResume resumes it and onDestroy destroys it, each only when
 * the field is non-null.
 */
package wifi.connect.view;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.ui.fragment.BaseFragment;
import app.core.Logger;
import app.ads2.AdManager;
import ads.presenter.FeedsAdPresenter;
import app.util4.AppUtils;

import wifi.boost.earn.R;

/**
 * 信息流页面（内容流）
 */
public class FeedsTabFragment extends BaseFragment {

    public static final Logger LOG = Logger.forClass(FeedsTabFragment.class);

    public FeedsAdPresenter feedsAdPresenter;
    public RelativeLayout contentLayout;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // getActivity() returns null while the fragment is detached, so the resulting
            // exception is caught and printed instead of breaking the visibility change.
            try {
                AppUtils.setStatusBarColor(getActivity().getWindow(), Color.WHITE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void releaseFeedsAd() {
        // Skips the ad check when detached, which leaves any existing presenter reference
        // untouched.
        if (getActivity() == null) {
            return;
        }
        AdManager.getInstance().checkPresenter("F_MainPageTab");
        feedsAdPresenter = null;
        LOG.info("FeedsAdPresenter is null");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * onCreateView
     *
     * @param inflater LayoutInflater
     * @param container The parent container view
     * @param savedInstanceState Save state
     * @return The create view instance
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fj, container, false);
        contentLayout = view.findViewById(R.id.a9v);
        releaseFeedsAd();
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (feedsAdPresenter != null) {
            feedsAdPresenter.destroy(getContext());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (feedsAdPresenter != null) {
            feedsAdPresenter.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (feedsAdPresenter != null) {
            feedsAdPresenter.resume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The release runs only when nothing is held, so a presenter that other code has assigned
        // survives a stop and start.
        if (feedsAdPresenter == null) {
            releaseFeedsAd();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (feedsAdPresenter != null) {
            feedsAdPresenter.pause();
        }
    }
}
