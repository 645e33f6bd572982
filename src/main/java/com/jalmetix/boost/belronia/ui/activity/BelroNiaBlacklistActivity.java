/*
 * Blacklist screen on top of the shared BlackOrWhiteListActivity, with isWhiteList returning
 * false. The add action opens a chooser dialog. Typing a number sends it to the presenter as a
 * bare ContactInfo, while picking from contacts opens AddContactNumberActivity in BLACKLIST mode.
 * Going back from the number dialog reopens the chooser.
 */
package com.jalmetix.boost.belronia.ui.activity;

import android.text.TextUtils;

import com.jalmetix.boost.belronia.model.ContactInfo;
import com.jalmetix.boost.belronia.ui.presenter.BelroNiaBlacklistPresenter;

import java.util.Collections;

import call.assistant.click.BlackOrWhiteListActivity;
import belronia.contact.view.ContactActionView;
import belronia.dialog.AddNumberMethodDialog;
import app.belronia.ui.dialog.BaseAddNumberDialog;
import common.ui.mvp.annotation.PresenterBinding;

@PresenterBinding(BelroNiaBlacklistPresenter.class)
public class BelroNiaBlacklistActivity extends BlackOrWhiteListActivity {

    @Override
    public boolean isWhiteList() {
        return false;
    }

    @Override
    public void onAddContactClick() {
        // The chooser and the number dialog are shown under fixed tags, and goBack reuses the same
        // chooser tag.
        new BelroNiaBlacklistActivity.ChooseAddMethodDialog()
                .showHost(this, "ChooseBlacklistAddNumberMethodDialogFragment");
    }

    public static class ChooseAddMethodDialog extends AddNumberMethodDialog {
        @Override
        public void onInputNumberClicked() {
            new BelroNiaBlacklistActivity.AddNumberDialog().showHost(getActivity(), "AddBlacklistNumberDialogFragment");
        }

        @Override
        public void onFromContactsClicked() {
            AddContactNumberActivity.launch(getActivity(), AddContactNumberActivity.AddContactType.BLACKLIST);
        }

        @Override
        public boolean isWhitelistMode() {
            return false;
        }
    }

    public static class AddNumberDialog extends BaseAddNumberDialog {
        @Override
        public void addNumber(String contactNumber) {
            // TextUtils.isEmpty also covers null, so an empty entry adds nothing.
            if (!TextUtils.isEmpty(contactNumber)) {
                // The host must be a BelroNiaBlacklistActivity whose presenter implements
                // ContactActionView, or the casts throw ClassCastException.
                ContactActionView contactActionPresenter = (ContactActionView) ((BelroNiaBlacklistActivity) getActivity()).getPresenter();
                // Only the number is known, so the name and lookup key are null and contactId is
                // -1.
                contactActionPresenter.addContacts(Collections.singleton(new ContactInfo(null, contactNumber, null)));
            }
        }

        @Override
        public void goBack() {
            new BelroNiaBlacklistActivity.ChooseAddMethodDialog()
                    .showHost(getActivity(), "ChooseBlacklistAddNumberMethodDialogFragment");
        }
    }
}
