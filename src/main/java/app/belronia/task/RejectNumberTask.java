/*
 * Shows a notification after a call from a number is blocked: the count once more than one call
 * has been blocked, otherwise the number itself.
 */
package app.belronia.task;

import android.content.Context;

import com.jalmetix.boost.belronia.service.BelroNiaService;

import app.reminder.ReminderNotifier;

public class RejectNumberTask implements Runnable {

    public final int blockedCount;
    public final Context context;
    public final String phoneNumber;

    public RejectNumberTask(BelroNiaService service, int blockedCount, Context context, String phoneNumber) {
        this.blockedCount = blockedCount;
        this.context = context;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void run() {
        if (blockedCount > 1) {
            ReminderNotifier.getInstance(context).showBlockedCountNotification(blockedCount);
        } else {
            // The phone number is passed where a name is expected, since there is no contact to
            // name.
            ReminderNotifier.getInstance(context).showBlockedNameNotification(phoneNumber);
        }
    }
}
