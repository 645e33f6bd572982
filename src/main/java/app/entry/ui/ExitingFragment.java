/*
 * Shows a spinning windmill during exit and finishes the host activity about one second after each
 * resume unless isShowingAd is set. It finishes at once when the app goes to the background.
 * isShowingAd survives recreation through the saved state bundle, and EventBus registration spans
 * attach to detach.
 */
package app.entry.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.jalmetix.boost.main.business.AppStateController;
import com.jalmetix.boost.main.ui.view.Windmill;

import app.IdRes;
import app.LayoutRes;
import app.core.Logger;
import app.ui.activity.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExitingFragment extends Fragment {
    public static final Logger LOG = Logger.forClass(ExitingFragment.class);
    public Windmill windmillView;
    /**
     * When true, the delayed finish is skipped; it is restored from is_showing_ad.
     */
    public boolean isShowingAd = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            isShowingAd = savedInstanceState.getBoolean("is_showing_ad");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutRes.activity_exting, container, false);
        windmillView = rootView.findViewById(IdRes.windmill);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        // The windmill stops before super.onPause, so it does not spin while the screen is hidden.
        windmillView.stopSpin();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        LOG.info("onResume. Ads should be showing. mIsShowingAd: " + isShowingAd);

        // finish later if no ad is showing
        Handler handler = new Handler();
        // Runs 1000 ms later, when the activity may be gone or already finishing; the cast assumes
        // a BaseActivity host.
        handler.postDelayed(() -> {
            BaseActivity activity = (BaseActivity) getActivity();
            if (activity == null) {
                return;
            }
            if (activity.isFinishing()) {
                return;
            }
            if (!isShowingAd) {
                activity.finish();
            }
        }, 1000L);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the flag under the key that onActivityCreated reads back.
        outState.putBoolean("is_showing_ad", isShowingAd);
    }

    /**
     * Any move of the app to the background ends the host activity, whatever isShowingAd says.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppGoBackground(AppStateController.BackgroundEvent event) {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
