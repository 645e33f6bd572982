/*
 * Hosts a dialog telling the user to enable the system file explorer on MIUI, and reports whether
 * they acknowledged it. The positive button sets RESULT_OK on the host activity. Cancel sets
 * nothing, so the default canceled result stays, and any dismissal calls finishActivity().
 * RequireDocumentApiPermissionActivity starts it for result and opens the DocumentsUI settings
 * page only on RESULT_OK.
 */
package com.jalmetix.boost.emptyfolder.ui.activity.sd;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import app.ui.dialog.AlertDialogFragment;
import app.StringResources;
import app.emptyfolder.ui.base.ProfileBaseActivity;

public class HowToEnableDocumentUIActivity extends ProfileBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EnableExplorerDialogFragment fragment = new EnableExplorerDialogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        fragment.showHost(this, "EnableExplorerForMiuiDialogFragment");
    }

    public static class EnableExplorerDialogFragment extends AlertDialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Builder builder = new Builder(getActivity());
            builder.setTitle(StringResources.dialog_title_enable_explorer_for_miui);
            builder.messageResId = StringResources.dialog_msg_enable_explorer_for_miui;
            builder.positiveText = getString(StringResources.got_it);
            // getActivity() can be null once the fragment is detached, so the result is set only
            // while it is still attached.
            builder.positiveListener = (dialog, which) -> {
                Activity ownerActivity = getActivity();
                if (ownerActivity != null) {
                    ownerActivity.setResult(Activity.RESULT_OK);
                }
            };
            builder.setNegativeButton(StringResources.cancel, null);

            return builder.create();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);

            finishActivity();
        }
    }
}
