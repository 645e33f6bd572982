package app.checkin.dialog;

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
import app.welrivik.business.data.AdSdk;
import model.CachedItem;

import app.ui.dialog.f_2;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * Newcomer popup that shows the cached coin count and its money value, and offers a permission
 * shortcut.
 */
public final class NewcomerRedEnvelopeDialog extends f_2<b.m.d.d_2> {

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
        return inflater.inflate(LayoutRes.dialog_fragment_newcomer_red_envelope, container, false);
    }

    public void onPermissionClick(final View view) {
        // Navigates only when the host activity is a d.j.a.j.c_2. I3 is called either way.
        final b.m.d.d_2 activity = e0();
        if (activity instanceof d.j.a.j.c_2) {
            WelriVikController.Holder.instance.navigateToFeature((d.j.a.j.c_2) activity,
                    "necessary_permission_enable");
        }
        I3();
    }

    @Override
    public void k3() {
        super.k3();
        final Dialog dialog = f0;
        if (dialog == null) {
            return;
        }

        final Context context = a();
        final Window window = dialog.getWindow();
        if (context == null || window == null) {
            return;
        }

        // Fixed size from 290 and 388, both passed through d_2.g, rather than a screen fraction
        // like the other dialogs.
        window.setLayout(
                d.j.a.x.d_2.g(context, 290.0F),
                d.j.a.x.d_2.g(context, 388.0F));
    }

    @Override
    public void m3(final View view, final Bundle savedInstanceState) {
        final Context context = a();
        if (context != null) {
            // Stores the start of today rather than the current time, so every show on the same
            // day records the same value.
            long time = CommonUtils.getStartOfDay(System.currentTimeMillis());
            WelriVikPrefs.prefs.h(context, "newcomer_last_show_time", time);
        }

        AppCompatImageView closeView = view.findViewById(IdRes.iv_newcomer_red_envelope_close);
        final AppCompatTextView countView = view.findViewById(IdRes.tv_newcomer_red_envelope_count);
        final AppCompatTextView moneyView = view.findViewById(IdRes.tv_newcomer_red_envelope_money);
        final AppCompatTextView authorize = view.findViewById(IdRes.tv_newcomer_red_envelope_authorize);

        Context context1 = a();
        if (context1 != null) {
            final CachedItem cachedItem = AdSdk.Services.impl.coinInfoSource.getCoinInfo(context1);
            // With no cached coin info, I3 is called at once and the texts keep their inflated
            // values. The listeners below are still attached.
            if (cachedItem == null) {
                I3();
            } else {
                final BigDecimal bigDecimal = new BigDecimal(cachedItem.count);
                // Groups digits in threes. For example, 1234567 shows as "1,234,567".
                countView.setText(new DecimalFormat(",###,###").format(bigDecimal));
                // Float division. For example, count 12000 with rate 10000 gives 1.2. A zero rate
                // yields Infinity, or NaN when the count is also zero, rather than throwing.
                final float result = cachedItem.count * 1.0f / cachedItem.rate;
                moneyView.setText(S1(StringResources.fill_net_earn_money, result));
            }
        }
        closeView.setOnClickListener(view1 -> I3());
        authorize.setOnClickListener(this::onPermissionClick);

        final Dialog dialog = f0;
        if (dialog != null) {
            // The dismiss listener is set only when f0 exists, and it forwards only to host
            // activities that implement DismissCallback.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(final DialogInterface dialogInterface) {
                    final b.m.d.d_2 activity = e0();
                    if (activity instanceof DismissCallback) {
                        ((DismissCallback) activity).onDismiss();
                    }
                }
            });
        }
    }


    /**
     * Optional hook for host activities that need to know when this popup closes.
     */
    public interface DismissCallback {

        void onDismiss();
    }
}
