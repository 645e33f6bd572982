/*
 * Screen operations for contacts: showing one contact or a list, an empty state, dismissing a
 * dialog, single removal and edit mode.
 */
package belronia.contact.view;

import android.content.Context;

import com.jalmetix.boost.belronia.model.ContactInfo;

import java.util.List;

import common.ui.mvp.view.BaseView;

public interface ContactInfoView extends BaseView {
    Context provideContext();
    
    void showContactInfo(ContactInfo contactInfo);
    void showContactList(List<ContactInfo> contactInfos);
    void dismissDialog();

    void showEmptyState();

    void onRemoveSingle();

    void setEditMode(boolean editMode);

    void updateActionButton();
}
