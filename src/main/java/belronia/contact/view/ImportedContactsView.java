package belronia.contact.view;

import app.belronia.model.BlockedContact;
import app.common.lib.ui.mvp.view.MvpView;

import java.util.Set;

/**
 * Receives imported contacts as a Set, so no duplicates and no order are promised.
 */
public interface ImportedContactsView extends MvpView {
    void showImportedContacts(Set<BlockedContact> contacts);

}
