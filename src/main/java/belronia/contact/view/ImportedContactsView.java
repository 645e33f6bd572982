/*
 * Operations that load history and delete a set of blocked contacts.
 */
package belronia.contact.view;

import app.belronia.model.BlockedContact;
import app.ui.mvp.base.MvpView;

import java.util.Set;

public interface ImportedContactsView extends MvpView {
    void loadHistory();

    void deleteRecords(Set<BlockedContact> contacts);

}
