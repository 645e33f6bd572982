/*
 * Background task that deletes chosen entries from the call block history table, then asks the
 * owning history presenter to reload.
 */
package app.belronia.data.update;

import android.content.Context;

import com.jalmetix.boost.belronia.ui.presenter.CallBlockHistoryPresenter$DeleteDoneListener;

import app.task.ManagedAsyncTask;
import app.belronia.database.HistoryDao;
import app.belronia.model.BlockedContact;

import java.util.Set;

public class DeleteHistoryTask extends ManagedAsyncTask<Void, Void, Void> {
    public HistoryDao historyDb;
    public OnDeleteDoneListener listener;
    public Set<BlockedContact> items;

    public DeleteHistoryTask(Context context, Set<BlockedContact> items) {
        this.items = items;
        this.historyDb = new HistoryDao(context.getApplicationContext());
    }

    @Override
    public void onResult(Void result) {
        // The listener must be the presenter's DeleteDoneListener, because the cast reaches its
        // presenter directly instead of calling onDeleteDone.
        if (this.listener != null)
            ((CallBlockHistoryPresenter$DeleteDoneListener) this.listener).presenter.startLoadHistory();
    }

    @Override
    public Void doWork(Void... params) {
        // Each delete matches both the number and the exact block time, so only that one blocked
        // call is removed, not every call from the number.
        for (BlockedContact blockedContact : this.items)
            this.historyDb.dbHelper.getWritableDatabase().delete("call_block_hisotry", "phone_number=? AND block_time=?",
                    new String[]{blockedContact.contact.number, String.valueOf(blockedContact.blockTime)});
        return null;
    }

    public interface OnDeleteDoneListener {
        void onDeleteDone();
    }
}
