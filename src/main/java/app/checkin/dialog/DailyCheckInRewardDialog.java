package app.checkin.dialog;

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
import app.common.network.ApiRequest.ResultCallback;
import app.welrivik.RewardClient;
import app.welrivik.business.data.AdSdk;
import app.reward.checkin.local.CheckInManager;
import app.welrivik.event.RewardReceivedEvent;
import model.EmptyModel;

import com.welvelix.common.ui.view.FlashButton;

import i.e_2;
import i.z;

import java.util.Locale;

/**
 * Daily check-in reward popup. On open it confirms the base reward with the flag false. After a
 * rewarded ad it confirms again with the flag true and advances the stored check-in.
 */
public final class DailyCheckInRewardDialog extends RewardAdFragment {

    public e_2 pendingRequest;
    public View loadingView;

    @Override
    public void S2(Bundle savedInstanceState) {
        super.S2(savedInstanceState);
        M3(1, StyleRes.PopDialog);
    }

    @Override
    public View V2(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        final Dialog dialog = f0;
        if (dialog != null) {
            final Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        L3(false);
        return inflater.inflate(LayoutRes.dialog_fragment_daily_check_in_reward, container, false);
    }

    @Override
    public void onAdRewarded() {
        // Without a context or arguments nothing happens, and the loading overlay is never shown.
        final Context hostContext = a();
        if (hostContext == null) {
            return;
        }
        final Bundle bundle = h;
        if (bundle == null) {
            return;
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        // Kept in pendingRequest so the cancel step in X2 can stop it if the view goes away
        // mid-request.
        pendingRequest = RewardClient.getInstance().requestConfirmReward(
                hostContext, bundle.getString("resource_id", ""), true, new ResultCallback<EmptyModel>() {

                    @Override
                    public void onError(final String message) {
                        Toast.makeText(hostContext, message, Toast.LENGTH_SHORT).show();
                        if (loadingView != null) {
                            loadingView.setVisibility(View.GONE);
                        }
                        I3();
                    }

                    @Override
                    public void onSuccess(final EmptyModel body) {
                        // A missing "days" key reads as 0.
                        final int days = bundle.getInt("days");
                        ((CheckInManager) AdSdk.Services.impl.checkInStore).updateCheckIn(
                                hostContext, Math.max(days - 1, 0), false, true);

                        // The toast shows the "rewarded_count" amount, not the base "count".
                        CommonUtils.showEarnGoldToast(hostContext, bundle.getInt("rewarded_count"));
                        if (loadingView != null) {
                            loadingView.setVisibility(View.GONE);
                        }
                        I3();
                    }
                });
    }

    @Override
    public void X2() {
        super.X2();
        if (pendingRequest != null) {
            // Cancel the request unless it is already canceled
            if (!((z) pendingRequest).d.e) {
                ((z) pendingRequest).a();
            }
            // Cleared so a repeated X2 call does not try to cancel the same request again.
            pendingRequest = null;
        }
    }

    @Override
    public void k3() {
        super.k3();
        final Dialog dialog = f0;
        if (dialog != null) {
            final Window window = dialog.getWindow();
            if (window != null) {
                // The width is 84% of the screen, truncated to an int. For example, 1080 px gives
                // 907 px. The height is left as it was.
                window.setLayout(
                        (int) (H1().getDisplayMetrics().widthPixels * 0.84),
                        window.getAttributes().height);
            }
        }
    }

    @Override
    @SuppressLint("StringFormatInvalid")
    public void m3(final View view, final Bundle savedInstanceState) {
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
        b.i.m.n.h0(loadingView, 10.0F);
        // This placeholder title stays until the initial confirm succeeds, and the success
        // callback below replaces it.
        titleView.setText(StringResources.be_in_checking_in);

        final Bundle bundle = h;
        // Without arguments, the days, count and video texts keep their inflated values.
        if (bundle != null) {
            daysView.setText(
                    S1(StringResources.fill_continuous_check_in, bundle.getInt("days")));
            countView.setText(
                    String.format(Locale.getDefault(), "+%d", bundle.getInt("count")));
            videoView.setText(
                    S1(StringResources.fill_earn_gold_coin_again,
                            bundle.getInt("rewarded_count")));
        }

        Context context = a();
        if (context != null) {
            Drawable drawable = b.b.l.a.a_2.b(context,
                    DrawableRes.ic_vector_gold_coin);
            if (drawable != null) {
                int size = d.j.a.x.d_2.g(context, 26.0F);
                // Square bounds, with the same size on both sides.
                drawable.setBounds(0, 0, size, size);
                countView.setCompoundDrawablesRelative(drawable, null, null, null);
            }
        }
        closeView.setOnClickListener(view1 -> I3());

        videoView.setOnClickListener(view12 -> {
            Context context1 = a();
            if (context1 == null) {
                return;
            }
            if (!CommonUtils.isNetworkConnected(context1)) {
                Toast.makeText(context1, StringResources.network_error, Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            showAdLoadFailed("daily_check_in");
        });

        d.j.a.k.o.m.d_2 notifier = new d.j.a.k.o.m.d_2() {
        };


        // The ad load starts before the context check, so it runs even when the confirm request
        // below is skipped.
        adLifecycleHelper.loadAd(e0(), this, "NB_AdvanceTabCard", adContainer, notifier);

        Context context1 = a();
        // With no context, both the confirm request and adHelper.load() are skipped.
        if (context1 == null) {
            return;
        }
        pendingRequest = RewardClient.getInstance().requestConfirmReward(context1,
                bundle != null ? bundle.getString("resource_id", "") : "", false,
                new ResultCallback<EmptyModel>() {

                    @Override
                    public void onError(final String message) {
                        Toast.makeText(context1, message, Toast.LENGTH_SHORT).show();
                        if (loadingView != null) {
                            loadingView.setVisibility(View.GONE);
                        }
                        // On failure the message is toasted and I3 is called, the same call the
                        // close button makes.
                        I3();
                    }

                    @Override
                    public void onSuccess(final EmptyModel body) {
                        titleView.setText(StringResources.sign_in_successfully);

                        // RewardReceivedEvent is posted only when the initial confirm succeeds.
                        k.b.a.c_2.c().h(new RewardReceivedEvent());

                        if (loadingView != null) {
                            loadingView.setVisibility(View.GONE);
                        }
                        // Only this success path clears pendingRequest. After an error the field
                        // still holds the request for X2.
                        pendingRequest = null;
                    }
                });

        adHelper.load();
    }

    @Override
    public String getAdUnitId() {
        return "R_Gold";
    }
}
