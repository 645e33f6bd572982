package app.checkin.dialog;

import android.app.Dialog;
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
import app.StyleRes;

import app.ui.dialog.f_2;

/**
 * Static rules popup with no arguments and no requests. The close and confirm buttons both just
 * call I3.
 */
public final class DailyCheckInRulesDialog extends f_2<b.m.d.d_2> {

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
        // Unlike the reward dialogs, this one never calls L3(false).
        return inflater.inflate(LayoutRes.dialog_fragment_daily_check_in_rules, container, false);
    }

    @Override
    public void k3() {
        super.k3();
        final Dialog dialog = f0;
        if (dialog != null) {
            final Window window = dialog.getWindow();
            if (window != null) {
                // The width is 84% of the screen width. For example, 1440 px gives 1209 px. The
                // height is unchanged.
                window.setLayout(
                        (int) (H1().getDisplayMetrics().widthPixels * 0.84),
                        window.getAttributes().height);
            }
        }
    }

    @Override
    public void m3(final View view, final Bundle savedInstanceState) {
        AppCompatImageView closeView = view.findViewById(IdRes.iv_daily_check_in_rules_close);
        final AppCompatTextView confirmView = view.findViewById(IdRes.tv_daily_check_in_rules_confirm);

        closeView.setOnClickListener(view1 -> I3());
        // Confirm has the same effect as close.
        confirmView.setOnClickListener(view12 -> I3());
    }
}
