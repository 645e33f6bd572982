/*
 * Shows a non-cancelable newcomer popup in a fixed 290 by 388 dp window, with the cached newcomer
 * coin count and its money value. onViewCreated stores today's start-of-day time under
 * "newcomer_last_show_time" and loads the cached item, dismissing at once if there is none. The
 * authorize button opens the permission feature through WelriVikController when the host is a
 * BaseActivity. A dismiss listener forwards dismissal to a host activity that implements
 * DismissCallback.
 */
package app.checkin.dialog;

import app.activity.BaseActivity;
import app.util4.DensityUtils;
import androidx.fragment.app.FragmentActivity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.StyleRes;
import app.util.CommonUtils;
import app.welrivik.WelriVikController;
import app.welrivik.WelriVikPrefs;
import app.welrivik.service.AdSdk;
import model.CachedItem;

import app.ui.dialog.AlertDialogFragment;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public final class NewcomerRedEnvelopeDialog extends AlertDialogFragment<FragmentActivity> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // PopDialog style without a title, set before the dialog is built.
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
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        // Back press and outside taps are ignored, so the popup closes only through dismiss().
        setCancelable(false);
        return inflater.inflate(LayoutRes.dialog_fragment_newcomer_red_envelope, container, false);
    }

    /**
     * Used as the authorize button's click handler through a method reference.
     */
    public void onPermissionClick(final View view) {
        // Navigates only when the host activity is a BaseActivity. dismiss() is called either way.
        final FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            WelriVikController.getInstance().navigateToFeature((BaseActivity) activity,
                    "necessary_permission_enable");
        }
        dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }

        final Context context = getContext();
        final Window window = dialog.getWindow();
        // Without a context the dp values cannot be converted, so the window keeps its default
        // size.
        if (context == null || window == null) {
            return;
        }

        // A fixed size in dp, converted to pixels for the current screen, unlike the width
        // fraction used by the other popups.
        window.setLayout(
                DensityUtils.dpToPx(context, 290.0F),
                DensityUtils.dpToPx(context, 388.0F));
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        final Context context = getContext();
        if (context != null) {
            // Stores midnight of today rather than the exact time, so every showing on the same
            // day writes the same value.
            long time = CommonUtils.getStartOfDay(System.currentTimeMillis());
            WelriVikPrefs.prefs.putLong(context, "newcomer_last_show_time", time);
        }

        AppCompatImageView closeView = view.findViewById(IdRes.iv_newcomer_red_envelope_close);
        final AppCompatTextView countView = view.findViewById(IdRes.tv_newcomer_red_envelope_count);
        final AppCompatTextView moneyView = view.findViewById(IdRes.tv_newcomer_red_envelope_money);
        final AppCompatTextView authorize = view.findViewById(IdRes.tv_newcomer_red_envelope_authorize);

        Context context1 = getContext();
        if (context1 != null) {
            final CachedItem cachedItem = AdSdk.Services.INSTANCE.newcomerRewardStore.loadNewcomerReward(context1);
            // With no cached coin info, dismiss() is called at once and the texts keep their inflated
            // values. The listeners below are still attached.
            if (cachedItem == null) {
                dismiss();
            } else {
                final BigDecimal bigDecimal = new BigDecimal(cachedItem.count);
                // Groups digits by thousands, so 1234567 shows as "1,234,567".
                countView.setText(new DecimalFormat(",###,###").format(bigDecimal));
                // Float division of count by rate, for example 5000 and 10000 give 0.5. A rate of
                // 0 gives Infinity, or NaN when count is also 0.
                final float result = cachedItem.count * 1.0f / cachedItem.rate;
                moneyView.setText(getString(StringResources.fill_net_earn_money, result));
            }
        }
        closeView.setOnClickListener(v -> dismiss());
        // The authorize button goes through onPermissionClick, which dismisses after any
        // navigation.
        authorize.setOnClickListener(this::onPermissionClick);

        final Dialog dialog = getDialog();
        if (dialog != null) {
            // The dismiss listener is set only when getDialog() exists, and it forwards only to host
            // activities that implement DismissCallback.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(final DialogInterface dialogInterface) {
                    // The host is looked up at dismiss time, not when the listener is attached.
                    final FragmentActivity activity = getActivity();
                    if (activity instanceof DismissCallback) {
                        ((DismissCallback) activity).onDismiss();
                    }
                }
            });
        }
    }


    /**
     * Implemented by a host activity that wants to hear when the newcomer popup is dismissed.
     */
    public interface DismissCallback {

        void onDismiss();
    }
}
