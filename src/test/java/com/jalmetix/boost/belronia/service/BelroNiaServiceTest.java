package com.jalmetix.boost.belronia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.telecom.TelecomManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmetix.boost.belronia.model.ContactInfo;
import com.jalmetix.boost.belronia.receiver.IncomingCallReceiver;
import com.jalmetix.boost.belronia.ui.activity.CallIdleAlertActivity;
import com.jalmetix.boost.belronia.ui.activity.CallBlockHistoryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelecomManager;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import app.IdRes;
import app.belronia.data.BelroNiaSettings;
import app.belronia.database.BelroNiaDatabase;
import app.belronia.data.CallBlockManager;
import app.belronia.task.CheckRejectTask;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BelroNiaServiceTest.RingingTelecomManager.class)
public class BelroNiaServiceTest {

    /** The host's part: a ringing call that endCall can end (Robolectric's telecom never ends one). */
    @Implements(TelecomManager.class)
    public static class RingingTelecomManager extends ShadowTelecomManager {
        static int ended;

        @Implementation
        @Override
        public boolean endCall() {
            ended++;
            return true;
        }
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    static long historyRows(CallBlockManager manager) {
        return DatabaseUtils.queryNumEntries(manager.historyDb.dbHolder.getReadableDatabase(), "call_block_hisotry");
    }

    @Before
    public void setUp() {
        // The call-block singletons keep the context (and database) of the first test that made them.
        CallBlockManager.instance = null;
        BelroNiaDatabase.instance = null;
    }

    /** The system's PHONE_STATE broadcast to the receiver, and the start of the service it asks for. */
    static BelroNiaService phoneState(Context context, String state, String number) {
        new IncomingCallReceiver().onReceive(context, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        Intent start = shadowOf((android.app.Application) context).getNextStartedService();
        assertEquals(BelroNiaService.class.getName(), start.getComponent().getClassName());
        return Robolectric.buildService(BelroNiaService.class, start).create().startCommand(0, 1).get();
    }

    /** The contacts provider with one saved contact. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup.PHOTO_THUMBNAIL_URI});
            if ("5552000".equals(uri.getLastPathSegment())) {
                cursor.addRow(new Object[]{"Alice", null});
            }
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void endedCallOfAContactShowsTheAfterCallAlert() throws Exception {
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        phoneState(context, TelephonyManager.EXTRA_STATE_IDLE, "5552000");
        await(() -> shadowOf((android.app.Application) context).peekNextStartedActivity() != null);
        Intent alert = shadowOf((android.app.Application) context).getNextStartedActivity();
        assertEquals(CallIdleAlertActivity.class.getName(), alert.getComponent().getClassName());
        CallIdleAlertActivity activity = Robolectric.buildActivity(CallIdleAlertActivity.class, alert).setup().get();
        assertEquals("Alice", ((TextView) activity.findViewById(IdRes.tv_contact)).getText().toString());
        // A saved contact offers no "add contact"; a number not yet blocked offers "block".
        assertEquals(android.view.View.GONE, activity.findViewById(IdRes.ll_add_contact).getVisibility());
        assertEquals(android.view.View.VISIBLE, activity.findViewById(IdRes.ll_block_number).getVisibility());
    }

    @Test
    public void blacklistedCallIsEndedLoggedNotifiedAndListed() throws Exception {
        RingingTelecomManager.ended = 0;
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        CallBlockManager manager = CallBlockManager.getInstance(context);
        manager.addToBlacklist(Collections.singleton(new ContactInfo(null, "555 1234", null)));

        BelroNiaService service = phoneState(context, TelephonyManager.EXTRA_STATE_RINGING, "5551234");
        await(() -> historyRows(manager) == 1);
        assertEquals(1, RingingTelecomManager.ended);
        await(() -> shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(190418) != null);

        // The whitelist wins over the blacklist; numbers on neither list ring unless "block all" is on.
        manager.addToWhitelist(Collections.singleton(new ContactInfo(null, "5551234", null)));
        new CheckRejectTask(service, context, "5551234").run();
        new CheckRejectTask(service, context, "5550000").run();
        assertEquals(1, RingingTelecomManager.ended);
        BelroNiaSettings.prefs.putBoolean(context, "is_block_all_enabled", true);
        new CheckRejectTask(service, context, "5550000").run();
        new CheckRejectTask(service, context, "5551234").run();
        assertEquals(2, RingingTelecomManager.ended);
        assertEquals(2, historyRows(manager));

        // The history screen lists the blocked numbers.
        CallBlockHistoryActivity history = Robolectric.buildActivity(CallBlockHistoryActivity.class).setup().get();
        RecyclerView list = history.findViewById(IdRes.rv_block_history);
        await(() -> list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 600, 1000);
        assertNotNull(list.getChildAt(0));
        assertEquals("5550000", ((TextView) list.getChildAt(0).findViewById(IdRes.tv_name)).getText().toString());
    }
}
