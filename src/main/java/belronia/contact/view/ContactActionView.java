/*
 * Contact operations taking one contact or a set; ContactInfoDialog casts its activity's presenter
 * to this type to remove one.
 */
package belronia.contact.view;

import com.jalmetix.boost.belronia.model.ContactInfo;

import java.util.Set;

import app.ui.mvp.base.MvpView;

public interface ContactActionView extends MvpView {
    void removeContact(ContactInfo contactInfo);

    /**
     * Adds several contacts in one call.
     */
    void addContacts(Set<ContactInfo> contactInfos);

    void loadContacts();
}
