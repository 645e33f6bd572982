/*
 * Background task that reads either the whitelist or the blacklist table, newest first, into
 * ContactInfo entries for the list presenter's view. doWork first builds entries from the stored
 * numbers alone, then fillContactDetails adds names and thumbnails from the device contacts.
 * onResult passes the list on, and does nothing when no listener is set or the view is null.
 */
package app.belronia.data.update;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;

import com.jalmetix.boost.belronia.model.ContactInfo;
import com.jalmetix.boost.belronia.ui.presenter.BelroNiaBlackOrWhitePresenter$ListLoadedListener;

import app.task.ManagedAsyncTask;
import belronia.contact.view.ContactInfoView;
import app.belronia.data.CallBlockManager;
import app.belronia.data.ContactsHelper;
import app.belronia.database.PhoneNumberCursor;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class LoadBlockListTask extends ManagedAsyncTask<Void, Void, List<ContactInfo>> {
    @SuppressLint("StaticFieldLeak")
    public Context context;
    public boolean isWhitelist;
    /**
     * Must be the presenter's ListLoadedListener, because onResult casts it to that type.
     */
    public LoadBlockListTask.OnListLoadedListener listener;

    public LoadBlockListTask(Context context, boolean isWhitelist) {
        this.isWhitelist = isWhitelist;
        this.context = context.getApplicationContext();
    }

    @Override
    public void onResult(List<ContactInfo> contactInfos) {
        if (this.listener != null) {
            ContactInfoView view = ((BelroNiaBlackOrWhitePresenter$ListLoadedListener) this.listener).presenter.view;
            if (view != null)
                view.showContactList(contactInfos);
        }
    }

    @Override
    public List<ContactInfo> doWork(Void... params) {
        List<ContactInfo> contactInfoList = null;
        // The two branches differ only in the DAO and the table they read.
        if (this.isWhitelist) {
            CallBlockManager manager = CallBlockManager.getInstance(this.context);
            contactInfoList = new ArrayList<>();
            PhoneNumberCursor phoneNumberCursor = null;
            try {
                Cursor cursor = manager.whitelistDb.dbHolder.getReadableDatabase()
                        .query("call_block_whitelist", null, null, null, null, null, "block_time DESC");
                phoneNumberCursor = new PhoneNumberCursor(cursor);
                if (phoneNumberCursor.moveToFirst()) {
                    do {
                        long id = phoneNumberCursor.getId();
                        // The stored number serves as both name and number until contact details are filled in
                        String name = phoneNumberCursor.readPhoneNumber();
                        String number = phoneNumberCursor.readPhoneNumber();
                        ContactInfo contactInfo = new ContactInfo(name, number, null);
                        contactInfo.contactId = id;
                        contactInfoList.add(contactInfo);
                    } while (phoneNumberCursor.moveToNext());
                }
            } catch (Exception e) {
                CallBlockManager.LOG.error(e);
            } finally {
                if (phoneNumberCursor != null) {
                    phoneNumberCursor.close();
                }
            }
        } else {
            CallBlockManager manager = CallBlockManager.getInstance(this.context);
            contactInfoList = new ArrayList<>();
            PhoneNumberCursor phoneNumberCursor = null;
            try {
                Cursor cursor = manager.blacklistDb.dbHolder.getReadableDatabase()
                        .query("call_block_blacklist", null, null, null, null, null, "block_time DESC");
                phoneNumberCursor = new PhoneNumberCursor(cursor);
                if (phoneNumberCursor.moveToFirst()) {
                    do {
                        long id = phoneNumberCursor.getId();
                        String name = phoneNumberCursor.readPhoneNumber();
                        String number = phoneNumberCursor.readPhoneNumber();
                        ContactInfo contactInfo = new ContactInfo(name, number, null);
                        contactInfo.contactId = id;
                        contactInfoList.add(contactInfo);
                    } while (phoneNumberCursor.moveToNext());
                }
            } catch (Exception e) {
                CallBlockManager.LOG.error(e);
            } finally {
                if (phoneNumberCursor != null) {
                    phoneNumberCursor.close();
                }
            }
        }
        // Replaces the number-as-name with the contact's display name and sets checked wherever
        // the device has a named match.
        ContactsHelper.fillContactDetails(this.context, contactInfoList);
        return contactInfoList;
    }

    public interface OnListLoadedListener {
        void onListLoaded(Set<ContactInfo> blockedContacts);
    }
}
