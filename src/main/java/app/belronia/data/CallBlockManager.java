/*
 * Holds the one process-wide entry point to call blocking: the blacklist, whitelist and history
 * DAOs, built together on the application context. Numbers are written to the blacklist and
 * whitelist tables together with a copy stripped of hyphens and spaces. Blacklist lookups compare
 * stored numbers with their spaces removed. The call-state methods first check the PERMISSIONS set
 * and return false or null when it fails or telephony is unavailable. A listener returned by
 * startListening must be passed back to stopListening to unregister it.
 */
package app.belronia.data;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.jalmetix.boost.belronia.model.ContactInfo;

import app.core.Logger;
import app.db.CursorWrapper;
import app.util4.DensityUtils;
import app.belronia.database.BlacklistDao;
import app.belronia.database.HistoryDao;
import app.belronia.database.PhoneNumberCursor;
import app.belronia.database.WhitelistDao;

import java.util.Set;

public class CallBlockManager {
    public static final Logger LOG = Logger.forTag(CallBlockManager.class.getSimpleName());
    /**
     * Passed as one set to hasPermissions, whose result gates isInCall, startListening and
     * shouldShowGuide.
     */
    public static final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.PROCESS_OUTGOING_CALLS,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_CONTACTS
    };

    /**
     * Only the application context is stored, since both the constructor and getInstance call
     * getApplicationContext, so this static reference does not hold an activity.
     */
    @SuppressLint("StaticFieldLeak")
    public static CallBlockManager instance;

    public Context context;
    public HistoryDao historyDb;
    public BlacklistDao blacklistDb;
    public WhitelistDao whitelistDb;

    public CallBlockManager(Context context) {
        this.context = context.getApplicationContext();

        historyDb = new HistoryDao(this.context);
        blacklistDb = new BlacklistDao(this.context);
        whitelistDb = new WhitelistDao(this.context);
    }

    /**
     * Lazily builds the one shared manager; the second null check inside the class lock keeps two
     * threads that both saw null from each building one. The context passed on later calls is
     * ignored.
     */
    public static CallBlockManager getInstance(Context context) {
        if (instance == null) {
            synchronized (CallBlockManager.class) {
                if (instance == null) {
                    instance = new CallBlockManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Inserts one row per contact with the raw number, its normalized form and the current time in
     * milliseconds; an empty set writes nothing.
     */
    public void addToBlacklist(Set<ContactInfo> contactInfoSet) {
        for (ContactInfo contactInfo : contactInfoSet) {
            String number = contactInfo.number;
            ContentValues cv = new ContentValues();
            cv.put("phone_number", number);
            cv.put("normalized_number", ContactsHelper.normalizeNumber(number));
            cv.put("block_time", System.currentTimeMillis());

            blacklistDb.dbHelper.getWritableDatabase().insert("call_block_blacklist", null, cv);
        }
    }

    /**
     * Same row layout as the blacklist, including block_time, which here records when the number
     * was added.
     */
    public void addToWhitelist(Set<ContactInfo> contactInfoSet) {
        for (ContactInfo contactInfo : contactInfoSet) {
            String number = contactInfo.number;
            ContentValues cv = new ContentValues();
            cv.put("phone_number", number);
            cv.put("normalized_number", ContactsHelper.normalizeNumber(number));
            cv.put("block_time", System.currentTimeMillis());

            whitelistDb.dbHelper.getWritableDatabase().insert("call_block_whitelist", null, cv);
        }
    }

    /**
     * Ringing and off-hook both count as in a call; without permissions or a telephony service the
     * answer is false.
     */
    public boolean isInCall() {
        if (!hasPermissions()) {
            return false;
        }

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return false;
        }

        int callState = tm.getCallState();
        return callState != TelephonyManager.CALL_STATE_IDLE;
    }

    /**
     * Counts the rows HistoryDao.getRecentHistory returns; any failure is logged and leaves the
     * count at 0, and the cursor is closed either way.
     */
    public int getBlockCountFromLastView() {
        CursorWrapper<String> cursor = null;
        int count = 0;
        try {
            cursor = new PhoneNumberCursor(this.historyDb.getRecentHistory(this.context));
            count = cursor.getCount();
        } catch (Exception e) {

            LOG.error(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        LOG.debug("getBlockCountFromLastView: " + count);
        return count;
    }

    public boolean hasPermissions() {
        return DensityUtils.hasPermissions(context, PERMISSIONS);
    }

    /**
     * The argument is used as given, with no normalizing, so it must already be free of spaces to
     * match. For example, stored "555 1234" matches "5551234" but not "555 1234". Errors are
     * logged and give false.
     */
    public boolean isBlacklisted(String number) {
        SQLiteDatabase db = blacklistDb.dbHolder.getReadableDatabase();
        Cursor cursor = null;
        boolean result = false;

        try {
            // Spaces in stored numbers are ignored when comparing
            cursor = db.query("call_block_blacklist", null, "REPLACE (phone_number, \" \" , \"\" ) = ?",
                    new String[]{number}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                result = true;
            }
        } catch (Exception e) {
            BlacklistDao.LOG.error(e);

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Registers a CallStateListener for call-state changes and returns it so the caller can later
     * hand it to stopListening. It returns null without registering when permissions or the
     * telephony service are missing.
     */
    public PhoneStateListener startListening(CallStateListener.CallStateCallback callback) {
        if (!hasPermissions()) {
            return null;
        }

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return null;
        }

        PhoneStateListener listener = new CallStateListener(callback);
        tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        return listener;
    }


    /**
     * The guide is shown until the has_entered_call_assistant flag is set, and again whenever
     * permissions are missing.
     */
    public boolean shouldShowGuide() {
        boolean hasEnteredBelroNia = BelroNiaSettings.prefs.getBoolean(this.context, "has_entered_call_assistant", false);
        boolean hasPermissions = hasPermissions();
        if (!hasEnteredBelroNia)
            return true;
        else if (!hasPermissions)
            return true;
        return false;
    }

    /**
     * Accepts null so a null result from startListening can be passed straight in; LISTEN_NONE
     * removes the registration.
     */
    public void stopListening(PhoneStateListener listener) {
        if (listener == null) {
            return;
        }

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return;
        }

        tm.listen(listener, PhoneStateListener.LISTEN_NONE);
    }

    /**
     * Maps TelephonyManager call-state codes to the three callback methods; any other code is
     * ignored.
     */
    public static class CallStateListener extends PhoneStateListener {
        public final CallStateCallback callback;

        public CallStateListener(CallStateCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);

            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    callback.onIdle();
                    break;

                case TelephonyManager.CALL_STATE_OFFHOOK:
                    callback.onOffHook();
                    break;

                case TelephonyManager.CALL_STATE_RINGING:
                    callback.onRinging();
                    break;
            }
        }

        public interface CallStateCallback {
            void onIdle();

            void onOffHook();

            void onRinging();
        }
    }
}
