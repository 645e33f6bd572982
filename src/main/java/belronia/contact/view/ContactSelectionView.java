/*
 * Operations that add a set of selected contacts, passing the selected count, and load contacts.
 */
package belronia.contact.view;

import com.jalmetix.boost.belronia.model.ContactInfo;

import java.util.Set;

import app.ui.mvp.base.MvpView;

public interface ContactSelectionView extends MvpView {
    void addContacts(Set<ContactInfo> contactInfo, int selectedItemCount);

    void loadContacts();
}
