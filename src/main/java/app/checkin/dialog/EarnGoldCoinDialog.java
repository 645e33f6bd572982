/*
 * Shows a non-cancelable popup for a gold coin reward, built by newInstance from a resource id, a
 * coin count and a rewarded count. onViewCreated writes the count with a first prefix, loads an ad
 * and sends the reward-confirm request with the flag false. On success, showCount rewrites the
 * line with a second prefix and a RewardReceivedEvent is posted. onAdRewarded sends the request
 * again with the flag true, toasts the rewarded count and dismisses. pendingRequest and
 * loadingContainer are shared by both flows, and onDestroy cancels whatever request the field
 * still holds.
 */
package app.checkin.dialog;

import app.ads.listener.ExtendedNotifier;
import androidx.core.view.ViewCompat;
import androidx.core.content.ContextCompat;
import org.greenrobot.eventbus.EventBus;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import app.ColorRes;
import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.StyleRes;
import app.util.CommonUtils;
import app.ads.reward.RewardAdFragment;
import app.util.callback.ResultCallbacks;
import app.welrivik.RewardClient;
import app.welrivik.event.RewardReceivedEvent;
import model.EmptyModel;

import com.welvelix.common.ui.view.FlashButton;

import okhttp3.Call;

/**
 * Uses RewardAdFragment's ad helpers and its onAdRewarded hook, with "R_Gold" as the unit name.
 */
public final class EarnGoldCoinDialog extends RewardAdFragment {

    /**
     * Bound in onViewCreated; until then, showCount returns without doing anything.
     */
    public AppCompatTextView countText;
    /**
     * Overwritten by each confirm request; cleared after the first request succeeds and in
     * onDestroy.
     */
    public Call pendingRequest;
    /**
     * Loading overlay shown while the second confirm request runs and hidden by every callback.
     */
    public View loadingContainer;

    /**
     * The argument keys must match those read in onViewCreated and onAdRewarded. A missing int reads as 0 and
     * a missing id as "".
     */
    public static EarnGoldCoinDialog newInstance(
            final String resourceId,
            final int count,
            final int rewardedCount) {
        // Passing a null resourceId stores null, which later reads as null rather than the ""
        // default, because the key is present.
        EarnGoldCoinDialog fragment = new EarnGoldCoinDialog();
        final Bundle bundle = new Bundle();
        bundle.putString("resource_id", resourceId);
        bundle.putInt("count", count);
        bundle.putInt("rewarded_count", rewardedCount);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // PopDialog style without a title, applied before the dialog is created.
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
                // Clears the window background so only the inflated layout is visible.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        // The popup ignores back press and outside taps; the close button and the callbacks
        // dismiss it.
        setCancelable(false);
        return inflater.inflate(LayoutRes.dialog_fragment_earn_gold_coin, container, false);
    }

    @Override
    public void onAdRewarded() {
        // With no context the rewarded flow is skipped entirely.
        final Context context = getContext();
        if (context == null) {
            return;
        }

        final Bundle bundle = getArguments();
        // With no arguments nothing happens: no overlay, no request and no dismiss.
        if (bundle != null) {
            if (loadingContainer != null) {
                loadingContainer.setVisibility(View.VISIBLE);
            }
            // This overwrites pendingRequest, so onDestroy cancels only the most recent request.
            pendingRequest = RewardClient.getInstance().requestConfirmReward(
                    context, bundle.getString("resource_id", ""), true, new ResultCallbacks.Callback<EmptyModel>() {

                        @Override
                        public void onSuccess(final EmptyModel body) {
                            // The toast shows "rewarded_count", the amount tied to the ad, not the
                            // base "count".
                            CommonUtils.showEarnGoldToast(context, bundle.getInt("rewarded_count"));
                            if (loadingContainer != null) {
                                loadingContainer.setVisibility(View.GONE);
                            }
                            // An IllegalStateException from dismiss() is logged instead of escaping the
                            // callback. The initial-confirm callbacks in onViewCreated call dismiss() without this
                            // guard.
                            try {
                                dismiss();
                            } catch (IllegalStateException e) {
                                Log.e("EarnGoldCoinDialog", e.getLocalizedMessage(), e);
                            }
                        }

                        @Override
                        public void onError(final String message) {
                            // The server message is toasted before the overlay is hidden and the
                            // popup closes.
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                            if (loadingContainer != null) {
                                loadingContainer.setVisibility(View.GONE);
                            }
                            try {
                                dismiss();
                            } catch (IllegalStateException e) {
                                Log.e("EarnGoldCoinDialog", e.getLocalizedMessage(), e);
                            }
                        }
                    });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pendingRequest != null) {
            // Cancel the request unless it is already canceled
            if (!pendingRequest.isCanceled()) {
                pendingRequest.cancel();
            }
            // Cleared so a repeated onDestroy does not touch the same call again.
            pendingRequest = null;
        }
    }

    /**
     * Builds prefix, count and a fixed suffix into one string and colors only the digits. For a
     * count of 120 after a five-character prefix, the span covers indexes 5 to 8. It returns early
     * when the view is not bound yet or there is no context.
     */
    public final void showCount(final int count, final String prefixText) {
        if (countText == null) {
            return;
        }
        final Context context = getContext();
        if (context == null) {
            return;
        }
        String countStr = count + "";
        String suffixText = " 金币";
        String text = prefixText + countStr + suffixText;
        // A SpannableString is needed because a plain String cannot carry the color span.
        final SpannableString string = new SpannableString(text);
        // Highlight only the number
        string.setSpan(new ForegroundColorSpan(
                        ContextCompat.getColor(context, ColorRes.index_color_orange_start)),
                prefixText.length(), prefixText.length() + countStr.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // Replaces the whole text, so each call drops any earlier prefix and span.
        countText.setText(string);
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        if (dialog != null) {
            final Window window = dialog.getWindow();
            if (window != null) {
                // Width is 84% of the screen, for example 907 px on a 1080 px screen. The existing
                // height is kept.
                window.setLayout(
                        (int) (getResources().getDisplayMetrics().widthPixels * 0.84),
                        window.getAttributes().height);
            }
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        // Stored in fields because showCount and the callbacks use these views after this method
        // returns.
        loadingContainer = view.findViewById(IdRes.fl_earn_gold_coin_loading_container);
        AppCompatImageView closeView = view.findViewById(IdRes.iv_earn_gold_coin_close);
        countText = view.findViewById(IdRes.tv_earn_gold_coin_count);
        FlashButton videoView = view.findViewById(IdRes.tv_earn_gold_coin_video);
        ViewGroup adContainer = view.findViewById(IdRes.ll_earn_gold_coin_ad_container);
        View divider = view.findViewById(IdRes.v_earn_gold_coin_divider);

        // Raise the loading overlay above the dialog content
        ViewCompat.setElevation(loadingContainer, 10.0F);

        // Close only dismisses; any pending request is cancelled later by onDestroy.
        closeView.setOnClickListener(v -> dismiss());
        videoView.setOnClickListener(v -> {
            final Context context = getContext();
            if (context == null) {
                return;
            }
            // When offline, the user sees a network error toast and no ad step is taken.
            if (!CommonUtils.isNetworkConnected(context)) {
                Toast.makeText(context, StringResources.network_error, Toast.LENGTH_SHORT)
                        .show();
                return;
            }

            // Hands this popup's tag to the base class after the network check passes.
            showAdLoadFailed("earn_gold_coin");
        });

        final Bundle bundle = getArguments();
        if (bundle != null) {
            // Shows the count with the in-progress prefix until the confirm request answers. A
            // missing "count" shows 0.
            showCount(bundle.getInt("count"), "正在获取 ");
            videoView.setText(
                    getString(StringResources.fill_earn_gold_coin_again, bundle.getInt("rewarded_count")));
        }


        // Empty anonymous notifier, passed to loadAd with no overrides.
        ExtendedNotifier notifier = new ExtendedNotifier() {
        };

        // Loads the "NB_AdvanceTabCard" placement into the ad container.
        adLifecycleHelper.loadAd(getActivity(), this, "NB_AdvanceTabCard", adContainer, notifier);

        // Without a context, neither the confirm request nor adHelper.load() runs.
        final Context context = getContext();
        if (context == null) {
            return;
        }
        // A null bundle sends an empty resource id with the flag false.
        pendingRequest = RewardClient.getInstance().requestConfirmReward(context,
                bundle != null ? bundle.getString("resource_id", "") : "", false,
                new ResultCallbacks.Callback<EmptyModel>() {

                    @Override
                    public void onError(final String message) {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        if (loadingContainer != null) {
                            loadingContainer.setVisibility(View.GONE);
                        }
                        // On failure the message is toasted and dismiss() is called, the same call the
                        // close button makes.
                        dismiss();
                    }

                    @Override
                    public void onSuccess(final EmptyModel body) {
                        // Same count, now with the success prefix; skipped when there are no
                        // arguments.
                        if (bundle != null) {
                            showCount(bundle.getInt("count"), "恭喜获得 ");
                        }

                        // Tells subscribers on the default EventBus that the reward was confirmed.
                        EventBus.getDefault().post(new RewardReceivedEvent());

                        if (loadingContainer != null) {
                            loadingContainer.setVisibility(View.GONE);
                        }
                        // Only this success path clears pendingRequest. After an error the field
                        // still holds the request for onDestroy.
                        pendingRequest = null;
                    }
                });

        // Runs only after the confirm request has been sent.
        adHelper.load();
    }

    @Override
    public String getAdUnitId() {
        // Same unit name as DailyCheckInRewardDialog.
        return "R_Gold";
    }
}
