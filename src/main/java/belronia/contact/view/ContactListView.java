/*
 * Screen operations for a contact list: showing contacts or an empty state, and dismissing a
 * dialog.
 */
package belronia.contact.view;

import android.content.Context;

import com.jalmetix.boost.belronia.model.ContactInfo;

import java.util.List;

import common.ui.mvp.view.BaseView;

public interface ContactListView extends BaseView {
    Context provideContext();

    void showEmptyState();

    void showContacts(List<ContactInfo> contactInfos);

    void dismissDialog();

}
