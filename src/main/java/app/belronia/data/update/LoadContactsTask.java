/*
 * Background task that loads every phone number from the device contacts and passes the list to
 * the add-number presenter's view.
 */
package app.belronia.data.update;

import android.annotation.SuppressLint;
import android.content.Context;

import com.jalmetix.boost.belronia.model.ContactInfo;
import com.jalmetix.boost.belronia.ui.presenter.AddContactNumberPresenter$ContactsLoadedListener;

import app.core.Logger;
import app.task.ManagedAsyncTask;
import belronia.contact.view.ContactListView;
import app.belronia.data.ContactsHelper;

import java.util.List;

public class LoadContactsTask extends ManagedAsyncTask<Void, Void, List<ContactInfo>> {
    public static final Logger LOG = Logger.forClass(LoadContactsTask.class);

    public OnContactsLoadedListener listener;
    @SuppressLint("StaticFieldLeak")
    public Context context;

    public LoadContactsTask(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void onResult(List<ContactInfo> result) {
        if (this.listener != null) {

            // loadAllContacts never returns null, so size() is safe to call here; the list may be
            // empty.
            LOG.debug("size: " + result.size());

            // The listener belongs to a presenter; the result goes to that presenter's view
            ContactListView view = ((AddContactNumberPresenter$ContactsLoadedListener) listener).presenter.view;
            if (view != null)
                view.showContacts(result);
        }
    }

    @Override
    public List<ContactInfo> doWork(Void... params) {
        // Returns the name-sorted list straight from loadAllContacts, which leaves out rows
        // without a number.
        return ContactsHelper.loadAllContacts(this.context);
    }

    public interface OnContactsLoadedListener {
        void onContactsLoaded(List<ContactInfo> contacts);
    }
}
