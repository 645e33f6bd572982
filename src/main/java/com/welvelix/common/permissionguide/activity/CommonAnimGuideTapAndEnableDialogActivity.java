/*
 * Hosts a non-cancelable "how to do" dialog whose body is a GuideTipView showing an HTML message
 * and two tap labels. setupContent copies the "Message", "TapOneWord" and "TapTwoWord" Intent
 * extras into fragment arguments, and onCreateDialog reads them back. Dismissing the dialog
 * finishes the host activity, so the activity lasts only as long as the dialog.
 */
package com.welvelix.common.permissionguide.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.ViewGroup;
import android.widget.TextView;

import app.permission.PermissionStrings;
import app.common.core.permission.ViewIds;
import app.common.core.permission.view.GuideTipLayoutRunnable;
import app.common.core.permission.view.GuideTipView;
import app.ui.tab.BaseActivity;
import app.ui.dialog.AlertDialogFragment;
import app.util4.DensityUtils;

public class CommonAnimGuideTapAndEnableDialogActivity extends BaseActivity {

    @Override
    public void setupContent() {
        String message = getIntent().getStringExtra("Message");
        String messageTapOne = getIntent().getStringExtra("TapOneWord");
        String messageTapTwo = getIntent().getStringExtra("TapTwoWord");
        CommonAnimGuideDialogFragment dialogFragment = new CommonAnimGuideDialogFragment();
        Bundle args = new Bundle();
        args.putString("Message", message);
        args.putString("TapOneWord", messageTapOne);
        args.putString("TapTwoWord", messageTapTwo);
        // Values go through arguments rather than fields so they survive when the framework
        // recreates the fragment.
        dialogFragment.setArguments(args);
        // Back presses and outside taps cannot dismiss the dialog, so only the positive button
        // closes it.
        dialogFragment.setCancelable(false);
        dialogFragment.showHost(this, "CommonAnimGuideDialogFragment");
    }

    public static class CommonAnimGuideDialogFragment extends AlertDialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            String message = getArguments().getString("Message");
            String messageTapOne = getArguments().getString("TapOneWord");
            String messageTapTwo = getArguments().getString("TapTwoWord");

            GuideTipView guideTipView = new GuideTipView(getActivity());
            Spanned styledText = Html.fromHtml(message);

            TextView messageTextView = guideTipView.findViewById(ViewIds.tv_desc);
            TextView tapOneTextView = guideTipView.findViewById(ViewIds.tv_tap_one);
            TextView tapTwoTextView = guideTipView.findViewById(ViewIds.tv_tap_two);
            messageTextView.setText(styledText);
            tapOneTextView.setText(messageTapOne);
            tapTwoTextView.setText(messageTapTwo);

            // A fixed height of 350 dp is converted to pixels for the current screen density.
            int height = DensityUtils.dpToPx(getActivity(), 350.0F);
            guideTipView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            // Posting defers the runnable until after the current UI pass, once the view has the
            // layout params set above.
            guideTipView.post(new GuideTipLayoutRunnable(guideTipView));

            Builder builder = new Builder(getContext());
            builder.setTitle(PermissionStrings.dialog_title_how_to_do);
            builder.customView = guideTipView;
            // No click listener is attached, so the follow-up work happens in onDismiss rather
            // than on the click.
            builder.setPositiveButton(PermissionStrings.got_it, null);
            return builder.create();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);

            Activity activity = getActivity();
            // getActivity() is null once the fragment is detached, and in that case there is
            // nothing to finish.
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
