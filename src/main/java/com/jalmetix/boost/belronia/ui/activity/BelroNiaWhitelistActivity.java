/*
 * Whitelist screen built on the shared black-or-white list activity, reporting whitelist mode and
 * wiring its add action to a chain of dialogs. Tapping add opens a method chooser. From there,
 * manual entry opens a number dialog whose back action reopens the chooser, and picking from
 * contacts launches AddContactNumberActivity with the WHITELIST type. A typed number is wrapped as
 * a ContactInfo holding only the number and handed to the activity's presenter through its
 * ContactActionView interface.
 */
package com.jalmetix.boost.belronia.ui.activity;

import android.text.TextUtils;

import call.assistant.click.BlackOrWhiteListActivity;
import belronia.contact.view.ContactActionView;
import belronia.dialog.AddNumberDialog;
import belronia.dialog.AddNumberMethodDialog;
import common.ui.mvp.annotation.PresenterBinding;
import com.jalmetix.boost.belronia.model.ContactInfo;
import com.jalmetix.boost.belronia.ui.presenter.BelroNiaWhitelistPresenter;

import java.util.Collections;

@PresenterBinding(BelroNiaWhitelistPresenter.class)
public class BelroNiaWhitelistActivity extends BlackOrWhiteListActivity {

    @Override
    public void onAddContactClick() {
        // A new chooser is built on each tap and shown under a fixed tag on this activity.
        ChooseWhitelistAddNumberMethodDialogFragment chooseMethodDialogFragment = new ChooseWhitelistAddNumberMethodDialogFragment();
        chooseMethodDialogFragment.showHost(this, "ChooseWhitelistAddNumberMethodDialogFragment");
    }

    @Override
    public boolean isWhiteList() {
        return true;
    }

    public static class ChooseWhitelistAddNumberMethodDialogFragment extends AddNumberMethodDialog {
        @Override
        public void onInputNumberClicked() {
            AddWhitelistNumberDialogFragment addNumberDialogFragment = new AddWhitelistNumberDialogFragment();
            addNumberDialogFragment.showHost(getActivity(), "AddWhitelistNumberDialogFragment");
        }

        @Override
        public void onFromContactsClicked() {
            // Contact picking leaves the dialog flow entirely and goes to a separate activity,
            // told by type which list it feeds.
            AddContactNumberActivity.launch(getActivity(), AddContactNumberActivity.AddContactType.WHITELIST);
        }

        @Override
        public boolean isWhitelistMode() {
            return true;
        }
    }

    public static class AddWhitelistNumberDialogFragment extends AddNumberDialog {
        @Override
        public void addNumber(String number) {
            // TextUtils.isEmpty is true for both null and "", so blank input adds nothing and no
            // message is shown.
            if (!TextUtils.isEmpty(number)) {
                // The host activity must be BelroNiaWhitelistActivity, or this cast fails.
                ContactActionView contactActionView = (ContactActionView) ((BelroNiaWhitelistActivity) getActivity()).getPresenter();
                // The number is passed as a one-element set, with the first and third ContactInfo
                // arguments left null.
                contactActionView.addContacts(Collections.singleton(new ContactInfo(null, number, null)));
            }
        }

        @Override
        public void goBack() {
            // Going back builds a fresh chooser rather than reusing the earlier one, and shows it
            // under the same tag onAddContactClick uses.
            ChooseWhitelistAddNumberMethodDialogFragment chooseMethodDialogFragment = new ChooseWhitelistAddNumberMethodDialogFragment();
            chooseMethodDialogFragment.showHost(getActivity(), "ChooseWhitelistAddNumberMethodDialogFragment");
        }
    }
}
