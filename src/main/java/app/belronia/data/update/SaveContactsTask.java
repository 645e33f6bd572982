/*
 * Background task that writes a set of contacts to the whitelist or blacklist through the shared
 * CallBlockManager, then notifies an optional listener.
 */
package app.belronia.data.update;

import android.annotation.SuppressLint;
import android.content.Context;

import com.jalmetix.boost.belronia.model.ContactInfo;

import app.task.ManagedAsyncTask;
import app.belronia.data.CallBlockManager;

import java.util.Set;

public class SaveContactsTask extends ManagedAsyncTask<Void, Void, Void> {
    @SuppressLint("StaticFieldLeak")
    public Context context;
    public Set<ContactInfo> contacts;
    public boolean isBlock;
    public SaveContactsTask.OnSaveFinishedListener listener;

    public SaveContactsTask(Context context, boolean isBlock, Set<ContactInfo> contacts) {
        this.context = context.getApplicationContext();
        this.isBlock = isBlock;
        this.contacts = contacts;
    }

    @Override
    public Void doWork(Void... params) {
        // When isBlock is true the contacts go to the whitelist, otherwise to the blacklist. Each
        // contact becomes one row stamped with the current time.
        if (this.isBlock) {
            CallBlockManager.getInstance(this.context).addToWhitelist(this.contacts);
        } else {
            CallBlockManager.getInstance(this.context).addToBlacklist(this.contacts);
        }
        return null;
    }

    @Override
    public void onResult(Void result) {
        if (this.listener != null) {
            listener.onFinished();
        }
    }


    public interface OnSaveFinishedListener {
        void onFinished();
    }
}
