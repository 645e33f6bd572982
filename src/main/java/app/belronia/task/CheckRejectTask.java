/*
 * Decides, for one incoming number, whether to reject the call, and rejects it through
 * BelroNiaService.blockCall. The whitelist is checked first and overrides every other rule; then
 * block-all, block-non-contacts and finally the blacklist are tried, using flags from
 * BelroNiaSettings. Each rejection also sends an analytics event naming the rule that fired.
 */
package app.belronia.task;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalmetix.boost.belronia.service.BelroNiaService;

import app.belronia.data.BelroNiaSettings;
import app.belronia.data.CallBlockManager;
import app.belronia.data.ContactsHelper;
import app.belronia.database.WhitelistDao;
import app.tracking.AnalyticsTracker;

public class CheckRejectTask implements Runnable {

    public final BelroNiaService service;
    public final Context context;
    public final String phoneNumber;

    public CheckRejectTask(BelroNiaService service, Context context, String phoneNumber) {
        this.service = service;
        this.context = context;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void run() {

        BelroNiaService.LOG.debug("Worker Thread to check if we need to reject call");
        CallBlockManager callBlockManager = CallBlockManager.getInstance(context);
        SQLiteDatabase readableDatabase = callBlockManager.whitelistDb.database.getReadableDatabase();
        Cursor cursor = null;
        boolean inWhitelist = false;
        try {
            // Stored whitelist numbers are compared with their spaces removed
            cursor = readableDatabase.query("call_block_whitelist", null,
                    "REPLACE (phone_number, \" \" , \"\" ) = ?", new String[]{phoneNumber}, null, null,
                    null);
            // Any row at all counts as a match; for example, stored "555 1234" matches incoming
            // "5551234", but "555-1234" does not match.
            if (cursor != null && cursor.moveToFirst()) {
                inWhitelist = true;
            }
        } catch (Exception e) {
            WhitelistDao.LOG.error(e);
        } finally {
            // Closed before any blocking work, so the cursor is released on every path.
            if (cursor != null) {
                cursor.close();
            }
        }
        // A whitelisted number is never rejected, even when block-all is on.
        if (inWhitelist) {
            BelroNiaService.LOG.debug("No reject due to number in whitelist");
            return;
        }

        // Block-all rejects every number that is not whitelisted, without looking at contacts or
        // the blacklist.
        if (BelroNiaSettings.prefs.getBoolean(context, "is_block_all_enabled", false)) {
            BelroNiaService.LOG.debug("Reject coz Block all is enabled");
            AnalyticsTracker tracker = AnalyticsTracker.getInstance();
            AnalyticsTracker.EventParams.value1Param("block_all");
            tracker.sendEvent();
            BelroNiaService.blockCall(service, context, phoneNumber);
        } else {
            // While this flag is on, the blacklist is not consulted: a number saved as a contact
            // is let through even if it is blacklisted.
            if (BelroNiaSettings.prefs.getBoolean(context, "is_block_non_contacts_enabled", false)) {
                BelroNiaService.LOG.debug("Check if Reject coz BlockNonContact is enabled");
                if (!ContactsHelper.isContactExists(context, phoneNumber)) {
                    BelroNiaService.LOG.debug("Reject coz number is not contact");
                    AnalyticsTracker tracker = AnalyticsTracker.getInstance();
                    AnalyticsTracker.EventParams.value1Param("block_non_contact");
                    tracker.sendEvent();
                    BelroNiaService.blockCall(service, context, phoneNumber);
                } else {
                    BelroNiaService.LOG.debug("is Contact number");
                }
            } else  if (CallBlockManager.getInstance(context).isBlacklisted(phoneNumber)) {
                BelroNiaService.LOG.debug("Reject coz number in blacklist");
                AnalyticsTracker tracker = AnalyticsTracker.getInstance();
                AnalyticsTracker.EventParams.value1Param("block_blacklist");
                tracker.sendEvent();
                BelroNiaService.blockCall(service, context, phoneNumber);
            }
        }
    }
}
