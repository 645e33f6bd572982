/*
 * Displays the daily check-in rules as a popup 84% of the screen wide, with a transparent window
 * background and the PopDialog style set in onCreate.
 */
package app.checkin.dialog;

import androidx.fragment.app.FragmentActivity;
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

import app.ui.dialog.AlertDialogFragment;

/**
 * Static rules popup with no arguments and no requests. The close and confirm buttons both just
 * call dismiss().
 */
public final class DailyCheckInRulesDialog extends AlertDialogFragment<FragmentActivity> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style is set before the dialog exists so the title bar is never created.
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
                // Transparent background so the layout's own drawable forms the visible card.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        // Unlike the reward dialogs, this one never calls setCancelable(false).
        return inflater.inflate(LayoutRes.dialog_fragment_daily_check_in_rules, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        if (dialog != null) {
            final Window window = dialog.getWindow();
            if (window != null) {
                // For example, a 1080 px wide screen gives 907 px. The height keeps whatever the
                // window already has.
                window.setLayout(
                        (int) (getResources().getDisplayMetrics().widthPixels * 0.84),
                        window.getAttributes().height);
            }
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        // Both views must exist in the rules layout, or findViewById returns null and setting the
        // listeners throws.
        AppCompatImageView closeView = view.findViewById(IdRes.iv_daily_check_in_rules_close);
        final AppCompatTextView confirmView = view.findViewById(IdRes.tv_daily_check_in_rules_confirm);

        closeView.setOnClickListener(v -> dismiss());
        confirmView.setOnClickListener(v -> dismiss());
    }
}
