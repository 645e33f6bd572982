/*
 * Shows a non-cancelable daily check-in reward popup whose texts come from the fragment arguments
 * "days", "count", "rewarded_count" and "resource_id". When the view is created, it loads an ad
 * into a container and sends the reward-confirm request with the flag false. On success, that
 * request retitles the popup and posts a RewardReceivedEvent on the default EventBus. onAdRewarded
 * sends the same request with the flag true, passes the day index to checkInManager, toasts the
 * rewarded count and dismisses. Both requests are stored in pendingRequest for onDestroy to
 * cancel, and loadingView is the overlay that every callback hides.
 */
package app.checkin.dialog;

import androidx.appcompat.content.res.AppCompatResources;
import app.ads.listener.ExtendedNotifier;
import app.util4.DensityUtils;
import androidx.core.view.ViewCompat;
import org.greenrobot.eventbus.EventBus;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import app.DrawableRes;
import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.StyleRes;
import app.util.CommonUtils;
import app.ads.reward.RewardAdFragment;
import app.util.callback.ResultCallbacks;
import app.welrivik.RewardClient;
import app.welrivik.service.AdSdk;
import app.welrivik.event.RewardReceivedEvent;
import model.EmptyModel;

import com.welvelix.common.ui.view.FlashButton;

import okhttp3.Call;

import java.util.Locale;

/**
 * Builds on RewardAdFragment, using its adLifecycleHelper, adHelper and showAdLoadFailed;
 * getAdUnitId supplies the unit name.
 */
public final class DailyCheckInRewardDialog extends RewardAdFragment {

    /**
     * Latest reward-confirm call. onViewCreated and onAdRewarded each overwrite it, so onDestroy
     * only reaches whichever request was stored last.
     */
    public Call pendingRequest;
    /**
     * Bound in onViewCreated and null before that, which is why each callback checks it before
     * changing visibility.
     */
    public View loadingView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the PopDialog style without a title bar; it must run in onCreate, before the
        // dialog is built.
        setStyle(STYLE_NO_TITLE, StyleRes.PopDialog);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        final Dialog dialog = getDialog();
        if (dialog != null) {
            final Window window = dialog.getWindow();
            if (window != null) {
                // A transparent window background lets the inflated layout supply the popup's
                // visible shape.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        // Back press and outside taps do not close the popup. In this class, only the close button
        // and the request callbacks call dismiss().
        setCancelable(false);
        return inflater.inflate(LayoutRes.dialog_fragment_daily_check_in_reward, container, false);
    }

    @Override
    public void onAdRewarded() {
        // Without a context or arguments there is nothing to send, since the resource id and
        // counts all come from the bundle.
        final Context hostContext = getContext();
        if (hostContext == null) {
            return;
        }
        final Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        // The overlay stays visible until one of the two callbacks below hides it.
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        // Kept in pendingRequest so the cancel step in onDestroy can stop it if the view goes away
        // mid-request.
        pendingRequest = RewardClient.getInstance().requestConfirmReward(
                hostContext, bundle.getString("resource_id", ""), true, new ResultCallbacks.Callback<EmptyModel>() {

                    @Override
                    public void onError(final String message) {
                        // The server message is toasted, and the popup closes without updating the
                        // check-in.
                        Toast.makeText(hostContext, message, Toast.LENGTH_SHORT).show();
                        if (loadingView != null) {
                            loadingView.setVisibility(View.GONE);
                        }
                        dismiss();
                    }

                    @Override
                    public void onSuccess(final EmptyModel body) {
                        // A missing "days" reads as 0. The index passed on is days - 1 clamped at
                        // 0, so days 3 gives 2 and days 0 or 1 gives 0.
                        final int days = bundle.getInt("days");
                        AdSdk.Services.INSTANCE.checkInManager.updateCheckIn(
                                hostContext, Math.max(days - 1, 0), false, true);

                        // The toast amount is "rewarded_count", not "count".
                        CommonUtils.showEarnGoldToast(hostContext, bundle.getInt("rewarded_count"));
                        if (loadingView != null) {
                            loadingView.setVisibility(View.GONE);
                        }
                        dismiss();
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pendingRequest != null) {
            // Cancel the request unless it is already canceled
            if (!pendingRequest.isCanceled()) {
                pendingRequest.cancel();
            }
            // Cleared so a repeated onDestroy call does not try to cancel the same request again.
            pendingRequest = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        if (dialog != null) {
            final Window window = dialog.getWindow();
            if (window != null) {
                // Width is 84% of the screen width truncated to an int, for example 1080 px gives
                // 907. The height stays at the window's current value.
                window.setLayout(
                        (int) (getResources().getDisplayMetrics().widthPixels * 0.84),
                        window.getAttributes().height);
            }
        }
    }

    @Override
    @SuppressLint("StringFormatInvalid")
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        // Stored in the field so the request callbacks can reach the overlay after this method
        // returns.
        loadingView = view.findViewById(IdRes.fl_daily_check_in_reward_loading_container);
        AppCompatImageView closeView = view.findViewById(IdRes.iv_daily_check_in_reward_close);
        final AppCompatTextView titleView = view
                .findViewById(IdRes.tv_daily_check_in_reward_title);
        final AppCompatTextView daysView = view.findViewById(IdRes.tv_daily_check_in_reward_days);
        final AppCompatTextView countView = view
                .findViewById(IdRes.tv_daily_check_in_reward_count);
        FlashButton videoView = view.findViewById(IdRes.tv_daily_check_in_reward_video);
        ViewGroup adContainer = view.findViewById(IdRes.ll_daily_check_in_reward_ad_container);

        View divider = view.findViewById(IdRes.v_daily_check_in_reward_divider);

        // Raise the loading overlay above the dialog content
        ViewCompat.setElevation(loadingView, 10.0F);
        // Initial title, replaced by the success text when the first confirm request succeeds.
        titleView.setText(StringResources.be_in_checking_in);

        final Bundle bundle = getArguments();
        // Without arguments, the day, count and button texts keep their inflated values.
        if (bundle != null) {
            daysView.setText(
                    getString(StringResources.fill_continuous_check_in, bundle.getInt("days")));
            // Formats with the default locale, so a count of 50 shows as "+50".
            countView.setText(
                    String.format(Locale.getDefault(), "+%d", bundle.getInt("count")));
            videoView.setText(
                    getString(StringResources.fill_earn_gold_coin_again,
                            bundle.getInt("rewarded_count")));
        }

        Context context = getContext();
        if (context != null) {
            Drawable drawable = AppCompatResources.getDrawable(context,
                    DrawableRes.ic_vector_gold_coin);
            if (drawable != null) {
                // Bounds must be set by hand because setCompoundDrawablesRelative draws the
                // drawable at its current bounds; here that is 26 dp square.
                int size = DensityUtils.dpToPx(context, 26.0F);
                drawable.setBounds(0, 0, size, size);
                countView.setCompoundDrawablesRelative(drawable, null, null, null);
            }
        }
        closeView.setOnClickListener(v -> dismiss());

        videoView.setOnClickListener(v -> {
            Context context1 = getContext();
            if (context1 == null) {
                return;
            }
            // An offline device gets a toast and the click goes no further.
            if (!CommonUtils.isNetworkConnected(context1)) {
                Toast.makeText(context1, StringResources.network_error, Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            // Passes this popup's tag to the base class once the network check passes.
            showAdLoadFailed("daily_check_in");
        });

        // Anonymous notifier with no overrides of its own, passed to loadAd.
        ExtendedNotifier notifier = new ExtendedNotifier() {
        };


        // Loads the "NB_AdvanceTabCard" placement into adContainer.
        adLifecycleHelper.loadAd(getActivity(), this, "NB_AdvanceTabCard", adContainer, notifier);

        // Returning here also skips adHelper.load() at the end of the method.
        Context context1 = getContext();
        if (context1 == null) {
            return;
        }
        // A null bundle sends an empty resource id.
        pendingRequest = RewardClient.getInstance().requestConfirmReward(context1,
                bundle != null ? bundle.getString("resource_id", "") : "", false,
                new ResultCallbacks.Callback<EmptyModel>() {

                    @Override
                    public void onError(final String message) {
                        Toast.makeText(context1, message, Toast.LENGTH_SHORT).show();
                        if (loadingView != null) {
                            loadingView.setVisibility(View.GONE);
                        }
                        // On failure the message is toasted and dismiss() is called, the same call the
                        // close button makes.
                        dismiss();
                    }

                    @Override
                    public void onSuccess(final EmptyModel body) {
                        titleView.setText(StringResources.sign_in_successfully);

                        // Lets subscribers elsewhere learn that the reward went through.
                        EventBus.getDefault().post(new RewardReceivedEvent());

                        if (loadingView != null) {
                            loadingView.setVisibility(View.GONE);
                        }
                        // Only this success path clears pendingRequest. After an error the field
                        // still holds the request for onDestroy.
                        pendingRequest = null;
                    }
                });

        // Reached only when a context exists, after the confirm request has been sent.
        adHelper.load();
    }

    @Override
    public String getAdUnitId() {
        // Same unit name that EarnGoldCoinDialog returns.
        return "R_Gold";
    }
}
