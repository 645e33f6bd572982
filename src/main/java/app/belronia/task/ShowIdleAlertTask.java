/*
 * Looks up the contact for a phone number, checks whether the number is blacklisted, and launches
 * the idle alert screen with the contact, that flag and the given time.
 */
package app.belronia.task;

import android.content.Context;

import com.jalmetix.boost.belronia.model.ContactInfo;
import com.jalmetix.boost.belronia.ui.activity.CallIdleAlertActivity;

import java.util.Collections;
import java.util.List;

import app.belronia.data.CallBlockManager;
import app.belronia.data.ContactsHelper;

public final class ShowIdleAlertTask implements Runnable {
    public final Context context;
    public final String phoneNumber;
    public final long time;

    public ShowIdleAlertTask(Context context, String phoneNumber, long time) {
        this.context = context;
        this.phoneNumber = phoneNumber;
        this.time = time;
    }

    @Override
    public void run() {
        List<ContactInfo> contactInfos = ContactsHelper.lookupContacts(context, Collections.singletonList(phoneNumber));
        // The blacklist result goes to the alert, which can then show whether the caller is
        // blocked.
        boolean isBlock = CallBlockManager.getInstance(context).isBlacklisted(phoneNumber);
        // A number with no matching contact shows no alert at all.
        if (!contactInfos.isEmpty()) {
            // Only the first match is used when several contacts share the number.
            ContactInfo contactInfo = contactInfos.get(0);
            CallIdleAlertActivity.launch(context, contactInfo, isBlock, time);
        }
    }
}
