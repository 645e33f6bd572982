/*
 * An activity that only shows a tip about multi-select in the document selector and closes once
 * the tip goes away. onCreate shows the dialog fragment. The fragment's "never show" button writes
 * a boolean preference. Any dismissal of the dialog finishes the host activity.
 */
package com.jalmetix.boost.oblebex.ui.activity;

import androidx.fragment.app.FragmentActivity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import app.StringResources;
import app.ui.activity.BaseActivity;
import app.browser.storage.ObleBexPrefs;
import app.ui.dialog.AlertDialogFragment;

public class MultiSelectTip4DocumentSelectorActivity extends BaseActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        try {
            MultiSelectTipDialogFragment fragment = new MultiSelectTipDialogFragment();
            // If showing the fragment throws IllegalStateException, the exception is swallowed and
            // no dialog appears.
            fragment.show(getSupportFragmentManager(), "multi_select_tip_4_document_selector");
        } catch (IllegalStateException ignored) {
            // The tip is simply not shown
        }
    }

    public static class MultiSelectTipDialogFragment extends AlertDialogFragment
    {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState)
        {
            Builder builder = new Builder(getActivity());
            builder.setTitle(StringResources.dialog_title_multiple_select_tip);
            builder.messageResId = StringResources.multiple_select_tip_for_document;

            // OK has no listener, so clicking it only dismisses the dialog, which leads to
            // onDismiss below.
            builder.setPositiveButton(StringResources.ok, null);

            builder.setNegativeButton(StringResources.never_show, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    FragmentActivity activity = getActivity();
                    // The preference is stored under "multi_select_tip_for_document_never_show" as
                    // true.
                    ObleBexPrefs.prefs.putBoolean(activity, "multi_select_tip_for_document_never_show", true);
                }
            });
            return builder.create();
        }

        @Override
        public void onDismiss(DialogInterface dialog)
        {
            super.onDismiss(dialog);
            // Every dismissal, by either button or otherwise, goes through finishActivity after
            // the base handling, so the host does not outlive its dialog.
            finishActivity();
        }
    }
}
