/*
 * Background task that reads the call block history table, newest first, and pairs each blocked
 * number with contact details and its block time. The resulting list goes to the history
 * presenter's view. All rows are read into BlockedNumber objects before any contact lookup. Each
 * history row then costs one contacts-provider query.
 */
package app.belronia.data.update;

import android.annotation.SuppressLint;
import android.content.Context;

import com.jalmetix.boost.belronia.model.ContactInfo;
import com.jalmetix.boost.belronia.ui.presenter.CallBlockHistoryPresenter$HistoryLoadedListener;

import app.core.Logger;
import app.task.ManagedAsyncTask;
import belronia.contact.view.ContactPickerView;
import app.belronia.data.CallBlockManager;
import app.belronia.data.ContactsHelper;
import app.belronia.database.BlockedNumberCursor;
import app.belronia.model.BlockedContact;
import app.belronia.model.BlockedNumber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LoadCallHistoryTask extends ManagedAsyncTask<Void, Void, List<BlockedContact>> {
    public static final Logger LOG = Logger.forTag(LoadCallHistoryTask.class.getSimpleName());
    @SuppressLint("StaticFieldLeak")
    public Context context;
    public CallBlockManager manager;
    public OnHistoryLoadedListener listener;

    public LoadCallHistoryTask(Context context) {
        this.context = context.getApplicationContext();
        this.manager = CallBlockManager.getInstance(this.context);
    }

    /**
     * The listener must be the presenter's HistoryLoadedListener; results reach its view, and
     * nothing happens if that view is null.
     */
    @Override
    public void onResult(List<BlockedContact> blockedContactList) {
        if (this.listener != null) {
            ContactPickerView view = ((CallBlockHistoryPresenter$HistoryLoadedListener) listener).presenter.view;
            if (view != null)
                view.showPickedContacts(blockedContactList);
        }
    }

    @Override
    public List<BlockedContact> doWork(Void... params) {
        // Starts empty, so a failed read yields an empty history rather than null.
        List<BlockedNumber> blockedNumberList = new ArrayList<>();
        BlockedNumberCursor blockedNumberCursor = null;
        try {
            blockedNumberCursor = new BlockedNumberCursor(this.manager.historyDb.dbHolder.getReadableDatabase()
                    .query("call_block_hisotry", null, null, null, null, null, "block_time DESC"));
            List<BlockedNumber> readList = new ArrayList<>();
            if (blockedNumberCursor.moveToFirst()) {
                do {
                    readList.add(blockedNumberCursor.readBlockedNumber());
                } while (blockedNumberCursor.moveToNext());
            }
            // Assigned only after every row is read, so a failure partway through leaves the empty
            // list instead of a partial one.
            blockedNumberList = readList;
        } catch (Exception e) {
            CallBlockManager.LOG.error(e);
        } finally {
            if (blockedNumberCursor != null)
                blockedNumberCursor.close();
        }
        LOG.debug("call block history list size: " + blockedNumberList.size());

        List<BlockedContact> blockedContactList = new ArrayList<>(blockedNumberList.size());

        for (BlockedNumber blockedNumber : blockedNumberList) {
            String number = blockedNumber.phoneNumber;
            // For a non-empty number, lookupContacts returns exactly one entry, named by the
            // number when no contact matches, so get(0) takes it.
            ContactInfo contactInfo = (ContactsHelper.lookupContacts(this.context, Collections.singletonList(number))).get(0);
            if (contactInfo != null) {
                LOG.debug("Block time: " + blockedNumber.blockTime);
                blockedContactList.add(new BlockedContact(contactInfo, blockedNumber.blockTime));
            }
        }

        return blockedContactList;
    }

    public interface OnHistoryLoadedListener {
        void onHistoryLoaded(List<?> allHistory);

    }
}
