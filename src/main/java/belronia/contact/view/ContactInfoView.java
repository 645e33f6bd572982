package belronia.contact.view;

import android.content.Context;

import com.jalmetix.boost.belronia.model.ContactInfo;

import java.util.List;

import app.common.lib.ui.mvp.base.BaseView;

/**
 * Screen contract that can show a single contact or a list of contacts.
 */
public interface ContactInfoView extends BaseView {
    Context provideContext();
    
    void showContactInfo(ContactInfo contactInfo);
    /**
     * List counterpart to showContactInfo; dismissDialog closes the shown dialog.
     */
    void showContactList(List<ContactInfo> contactInfos);
    void dismissDialog();
}
