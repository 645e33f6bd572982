package belronia.contact.view;

import com.jalmetix.boost.belronia.model.ContactInfo;

import java.util.Set;

import app.common.lib.ui.mvp.view.MvpView;

/**
 * Actions on saved contacts, delivered by the presenter to this contract.
 */
public interface ContactActionView extends MvpView {
    void removeContact(ContactInfo contactInfo);

    /**
     * Removes several contacts in one call instead of repeating removeContact.
     */
    void removeContacts(Set<ContactInfo> contactInfos);

    void clearContacts();
}
