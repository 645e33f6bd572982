/*
 * Screen operations for picking blocked contacts: showing picked ones, a loading state or an empty
 * state.
 */
package belronia.contact.view;

import android.content.Context;

import java.util.List;

import app.belronia.model.BlockedContact;
import common.ui.mvp.view.BaseView;

public interface ContactPickerView extends BaseView {
    Context provideContext();

    void showPickedContacts(List<BlockedContact> blockedContacts);

    void showLoading();

    void showEmptyState();
}
