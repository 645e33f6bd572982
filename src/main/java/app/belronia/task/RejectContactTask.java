/*
 * Shows a notification after a call from a known contact is blocked: the running count once more
 * than one call has been blocked, otherwise the contact's display name.
 */
package app.belronia.task;

import android.content.Context;

import com.jalmetix.boost.belronia.model.ContactInfo;
import com.jalmetix.boost.belronia.service.BelroNiaService;

import app.reminder.ReminderNotifier;

public class RejectContactTask implements Runnable {

    public final int blockedCount;
    public final Context context;
    public final ContactInfo contactInfo;

    public RejectContactTask(BelroNiaService service, int blockedCount, Context context, ContactInfo contactInfo) {
        this.blockedCount = blockedCount;
        this.context = context;
        this.contactInfo = contactInfo;
    }

    @Override
    public void run() {
        // A count of 1 or less, including 0, shows the name, so contactInfo must be non-null then;
        // a count of 3 shows the count notification.
        if (blockedCount > 1) {
            ReminderNotifier.getInstance(context).showBlockedCountNotification(blockedCount);
        } else {
            ReminderNotifier.getInstance(context).showBlockedNameNotification(contactInfo.displayName);
        }
    }
}
