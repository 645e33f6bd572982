/*
 * Foreground service that acts on two commands, each carrying the phone number in the "number"
 * extra. Every command with an intent first posts a minimal, secret notification and enters the
 * foreground. "check_incoming_call" runs CheckRejectTask on a new thread. "call_complete" shows
 * the after-call alert at once, or saves it in preferences for after unlock when the screen is
 * locked. blockCall ends a ringing call through TelecomManager, writes a history row and posts a
 * reject notice on the service's handler. The static endedByAssistant flag links blockCall to the
 * next "call_complete", which skips the alert and clears the flag.
 */
package com.jalmetix.boost.belronia.service;

import android.app.KeyguardManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import androidx.core.app.NotificationCompat;

import com.jalmetix.boost.belronia.model.ContactInfo;

import app.DrawableRes;
import app.StringResources;
import app.belronia.data.BelroNiaSettings;
import app.belronia.data.CallBlockManager;
import app.belronia.data.ContactsHelper;
import app.belronia.database.HistoryDao;
import app.belronia.task.CheckRejectTask;
import app.belronia.task.RejectContactTask;
import app.belronia.task.RejectNumberTask;
import app.belronia.task.ShowIdleAlertTask;
import app.config.JalmeTixManager;
import app.core.Logger;
import app.core.SharedInstance;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;

public class BelroNiaService extends Service {

    public static final Logger LOG = Logger.forClass(BelroNiaService.class);
    /**
     * Created in onCreate on the main thread. blockCall posts its reject tasks here, so they run
     * on the main thread whichever thread calls blockCall.
     */
    public Handler handler;
    /**
     * Set only after startForeground, so onDestroy calls stopForeground only when the service
     * actually entered the foreground.
     */
    public boolean inForeground = false;

    /**
     * Indicates whether the call is ended by this assistant service.
     */
    public static boolean endedByAssistant = false;

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler();
    }

    @Override
    public void onDestroy() {
        if (inForeground) {
            // Passing true also removes the foreground notification.
            stopForeground(true);
            inForeground = false;
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action;
        String number;
        // With START_STICKY the system may restart a killed service with a null intent. There is
        // then no command or number to act on, so the service stops itself.
        if (intent == null) {
            LOG.d("intent is null");
            stopSelf();
            return START_STICKY;
        }

        action = intent.getAction();
        number = intent.getStringExtra("number");

        LOG.d("startForegroundNotification");
        // Creating a channel that already exists does not duplicate it, so this runs on every
        // command on API 26 and above.
        String channelId = "call_assistant";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                NotificationChannel channel = new NotificationChannel(
                        channelId,
                        getString(StringResources.title_call_assistant),
                        NotificationManager.IMPORTANCE_DEFAULT
                );
                notificationManager.createNotificationChannel(channel);
            }
        }

        Intent mainIntent = JalmeTixManager.getInstance()
                .createActionIntent(this, "action_jump_feature_page_call_assistant");
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT makes each command reuse one PendingIntent and
        // refresh its extras.
        PendingIntent mainPendingIntent = PendingIntent.getActivity(this, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
        builder.setSmallIcon(DrawableRes.ic_notification_call_block_small);
        builder.setContentTitle(getString(StringResources.text_call_from_number, number));
        builder.setContentText(null);
        builder.setVibrate(null);
        builder.setContentIntent(mainPendingIntent);
        // Secret visibility and minimum priority keep the notification off the lock screen and low
        // in the shade.
        builder.setVisibility(NotificationCompat.VISIBILITY_SECRET);
        builder.setPriority(NotificationCompat.PRIORITY_MIN);
        // The receiver starts this service with startForegroundService, so startForeground must be
        // called promptly. It runs before any branching, so even an unknown action enters the
        // foreground.
        startForeground(190611, builder.build());
        inForeground = true;

        // A null action matches neither branch. For "check_incoming_call" and any unknown action
        // the service keeps running, because only the null-intent path and "call_complete" call
        // stopSelf.
        if ("check_incoming_call".equalsIgnoreCase(action)) {
            LOG.d("Incoming call number: " + number);
            // The service is passed as both the service and the Context, matching blockCall's
            // first two parameters.
            new Thread(new CheckRejectTask(this, this, number)).start();

        } else if ("call_complete".equalsIgnoreCase(action)) {
            LOG.d("Answered call number: " + number);

            // If call was ended by this  assistant service, should never show call idle information
            if (!endedByAssistant) {
                LOG.d("==> checkToShowCallIdlePopup: " + number);
                boolean isCallIdleEnabled = BelroNiaSettings.isCallIdleEnabled(this);
                if (isCallIdleEnabled) {

                    KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
                    boolean isKeyguardLocked = keyguardManager.isKeyguardLocked();

                    // While locked, the number and end time are stored under these preference keys
                    // so the alert can be shown after unlock.
                    if (isKeyguardLocked) {
                        // Defer to show call idle
                        BelroNiaSettings.prefs.putBoolean(this, "shud_show_call_idle_after_unlocked", true);
                        BelroNiaSettings.prefs.putString(this, "last_call_number", number);

                        long callEndTime = System.currentTimeMillis();
                        BelroNiaSettings.prefs.putLong(this, "last_call_end_time", callEndTime);

                    } else {
                        // show call idle
                        long callEndTime = System.currentTimeMillis();
                        // The end time is taken now and handed to the alert task with the number.
                        new Thread(new ShowIdleAlertTask(this, number, callEndTime)).start();
                    }
                }
            }

            // The flag is cleared on every "call_complete", so one blocked call suppresses only
            // the next alert.
            endedByAssistant = false;
            stopSelf();
        }

        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Static, but it needs the service for its handler. A null service is rejected with a
     * NullPointerException from throw null.
     */
    public static void blockCall(BelroNiaService belroNiaService, Context context, String number) {
        if (belroNiaService == null) {
            throw null;
        }

        boolean callEnded = false;
        try {
            // The system service is looked up through the application context.
            TelecomManager tm = (TelecomManager)context.getApplicationContext().getSystemService(Context.TELECOM_SERVICE);
            if(tm != null) {
                // Ends the ringing call through the public telecom API (needs ANSWER_PHONE_CALLS);
                // it returns whether a call was ended.
                callEnded = tm.endCall();
            }
        } catch (Exception ex) {
            // For example, endCall throws SecurityException without the phone-call permission.
            // callEnded then stays false, so no history row or notice is produced.
            LOG.e(ex);
            if (SharedInstance.getInstance() == null) {
                throw null;
            }
        }
        // History and notices are recorded only when endCall reported that a call was actually
        // ended.
        if (callEnded) {
            // Mark the call end because of auto-block
            endedByAssistant = true;

            ContactInfo contactInfo;

            // Add to block history
            CallBlockManager callBlockManager = CallBlockManager.getInstance(context);
            long callTime = System.currentTimeMillis();
            HistoryDao historyDao = callBlockManager.historyDb;
            if (historyDao == null) {
                throw null;
            }
            ContentValues values = new ContentValues();
            values.put("phone_number", number);
            values.put("block_time", Long.valueOf(callTime));
            // Each blocked call adds one row with the number and the block time in milliseconds.
            historyDao.dbHelper.getWritableDatabase().insert("call_block_hisotry", null, values);

            // A single-number lookup. The cast relies on lookupContacts returning an ArrayList.
            ArrayList<ContactInfo> contactInfoList = (ArrayList<ContactInfo>) ContactsHelper.lookupContacts(context, Collections.singletonList(number));
            // No matching contact means an unknown number, which gets RejectNumberTask. Otherwise
            // the first match is shown through RejectContactTask.
            if (contactInfoList.isEmpty()) {
                boolean isCallBlockerEnabled = BelroNiaSettings.isCallBlockerEnabled(context);
                if (isCallBlockerEnabled) {
                    // The block count since the history was last viewed is passed into the notice
                    // task. Both branches skip the notice when the call blocker setting is off.
                    int count = CallBlockManager.getInstance(context).getBlockCountFromLastView();
                    belroNiaService.handler.post(new RejectNumberTask(belroNiaService, count, context, number));
                }
            } else {
                contactInfo = contactInfoList.get(0);
                boolean isCallBlockerEnabled = BelroNiaSettings.isCallBlockerEnabled(context);
                if (isCallBlockerEnabled) {
                    int count = CallBlockManager.getInstance(context).getBlockCountFromLastView();
                    belroNiaService.handler.post(new RejectContactTask(belroNiaService, count, context, contactInfo));
                }
            }
        }
    }

}
