/*
 * Deletes one contact row from either the whitelist or the blacklist table by its _id, then tells
 * an optional listener. The constructor fixes which list and which contact; doWork picks the table
 * from the whitelist flag and runs the delete through CallBlockManager's matching database helper,
 * and onResult then calls the listener's two methods in turn.
 */
package app.belronia.data.update;

import android.annotation.SuppressLint;
import android.content.Context;

import com.jalmetix.boost.belronia.model.ContactInfo;

import app.belronia.data.CallBlockManager;
import app.task.ManagedAsyncTask;

public class RemoveContactTask extends ManagedAsyncTask<Void, Void, Void> {
    /**
     * Optional; when it is null, onResult does nothing.
     */
    public Listener listener;

    @SuppressLint("StaticFieldLeak")
    public Context context;
    public boolean whitelist;
    public ContactInfo contact;

    public RemoveContactTask(Context context, boolean whitelist, ContactInfo contact) {
        // Keeps the application context rather than the caller's, so the task holds no reference
        // to a short-lived component.
        this.context = context.getApplicationContext();
        this.whitelist = whitelist;
        this.contact = contact;
    }

    @Override
    public void onResult(Void result) {
        // Read once into a local, so a reassignment of the field cannot make the two calls reach
        // different listeners or a null.
        Listener currentListener = listener;
        if (currentListener != null) {
            // Called even when doWork skipped the delete because the id was missing.
            currentListener.onContactRemoved(contact);
            currentListener.onFinished();
        }
    }

    @Override
    public Void doWork(Void... voids) {
        if (whitelist) {
            CallBlockManager callBlockManager = CallBlockManager.getInstance(context);
            long contactId = contact.contactId;
            // Ids of zero or below count as unsaved; for example, contactId 0 only logs a warning
            // and deletes nothing.
            if (contactId <= 0L) {
                CallBlockManager.LOG.warn("id is empty");
            } else {
                // The id is bound as a string argument, so contactId 42 deletes the row where _id
                // = 42.
                callBlockManager.whitelistDb.dataHelper.getWritableDatabase()
                        .delete("call_block_whitelist", "_id=?", new String[]{String.valueOf(contactId)});
            }
        } else {
            CallBlockManager callBlockManager = CallBlockManager.getInstance(context);
            long contactId = contact.contactId;
            if (contactId <= 0L) {
                CallBlockManager.LOG.warn("id is empty");
            } else {
                callBlockManager.blacklistDb.dataHelper.getWritableDatabase()
                        .delete("call_block_blacklist", "_id=?", new String[]{String.valueOf(contactId)});
            }
        }

        return null;
    }

    public interface Listener {
        void onContactRemoved(ContactInfo contact);

        void onFinished();
    }
}
