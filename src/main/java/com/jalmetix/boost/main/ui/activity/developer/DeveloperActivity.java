/*
 * Developer settings screen that lists debug switches and actions in four ThinkList sections and
 * routes item taps through two shared listeners. buildInfosSection, buildCommonSection and
 * buildAppSection each rebuild one list from stored preferences, so a section is refreshed by
 * calling its builder again; onCreate calls all three and then binds the feature list.
 * itemClickListener and toggleClickListener dispatch on integer item ids, opening sub-screens,
 * dialogs or system settings and writing preferences. For several remote-config and test flags
 * they commit the change and kill the process so it applies on the next start. InstallTimeDialog
 * and FakeRegionDialog store their result and rebuild a section through the static refresh
 * helpers, which requires that their host is a DeveloperActivity, while UserRandomNumberDialog
 * commits and kills the process instead.
 */
package com.jalmetix.boost.main.ui.activity.developer;

import android.app.Dialog;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.jalmetix.boost.antivirus.ui.activity.AntivirusDeveloperActivity;
import com.jalmetix.boost.appdiary.ui.activity.AppDiaryDeveloperActivity;
import com.jalmetix.boost.applock.ui.activity.AppLockDeveloperActivity;
import com.jalmetix.boost.torrenor.ui.activity.TorreNorDeveloperActivity;
import com.jalmetix.boost.batterysaver.ui.activity.HibernateDeveloperActivity;
import com.jalmetix.boost.lanrilor.ui.activity.LanriLorDeveloperActivity;
import com.jalmetix.boost.common.glide.JalmeTixGlideModule;
import com.jalmetix.boost.common.ui.activity.BindNotificationDialogActivity;
import com.jalmetix.boost.mireria.ui.activity.MireRiaDeveloperActivity;
import com.jalmetix.boost.lockscreen.ui.activity.LockScreenActivity;
import com.jalmetix.boost.alvavel.ui.activity.AlvaVelDeveloperActivity;
import com.jalmetix.boost.whatsappcleaner.ui.activity.WhatsAppCleanerDeveloperActivity;
import com.jalmetix.boost.widget.OneTapToBatteryWidgetProvider;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.welvelix.common.ad.debug.AdsDebugActivity;
import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.view.TitleBar;

import app.core.Logger;
import app.core.Preferences;
import app.core.TaskExecutor;
import app.permission.CommonUtils;
import app.remoteconfig.ConfigManager;
import app.remoteconfig.ForceRefreshPrefs;
import app.remoteconfig.RemoteConfig;
import app.ui.dialog.AlertDialogFragment;
import core.common.base.ui.thinklist.TextItem;
import core.common.base.ui.thinklist.ThinkItem;
import core.common.base.ui.thinklist.ToggleItem;
import core.common.base.ui.thinklist.ValueItem;
import app.util4.TextFormats;
import app.startup.helper.RemoteConfigReader;
import app.AppAnimations;
import app.ColorRes;
import core.optimize.app.DimenRes;
import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.diary.stats.AppUsageReporter;
import app.receiver.BatteryReceiver;
import app.util.AppPrefs;
import app.util.PermissionGuide;
import app.ui.activity.BaseActivity;
import app.util2.ReminderUtils;
import app.tallarix.TallaRixHelper;
import app.welrivik.WelriVikController;
import app.telsara.data.TelsaRaPrefs;
import app.boost.braviro.BoostPrefs;
import common.text.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Hosts the developer sections; list items are created with ids from the ITEM_ID constants below,
 * and the same ids select the branch in the two listeners, so a new item needs both an id and a
 * matching case.
 */
public class DeveloperActivity extends BaseActivity {

    /**
     * Offers two fixed choices for the stored install time and rebuilds the infos section so the
     * new time appears at once.
     */
    public static class InstallTimeDialog extends AlertDialogFragment {

        public static InstallTimeDialog newInstance() {
            return new InstallTimeDialog();
        }

        /**
         * The switch below matches the tapped position, so the order of listItems must stay in
         * step with the case labels 0 and 1.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final ArrayList<ListItem> listItems = new ArrayList<>();
            listItems.add(new ListItem(0, "Reset to Show Ads"));
            listItems.add(new ListItem(1, "Set to Current"));

            Builder builder = new Builder(getContext());

            builder.title = "Change Install Time";
            DialogInterface.OnClickListener listListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            // Writes a fixed constant install time rather than a computed one.
                            AppPrefs.setInstallTime(getContext(), 946684800000L);
                            if (getContext() != null) {
                                // The cast assumes the dialog was shown from DeveloperActivity;
                                // any other host throws ClassCastException here.
                                refreshInfosSection((DeveloperActivity) getContext());
                            }
                            break;
                        case 1:
                            // Stamps the install time with the current wall-clock time in
                            // milliseconds.
                            AppPrefs.setInstallTime(getContext(), System.currentTimeMillis());
                            if (getContext() != null) {
                                refreshInfosSection((DeveloperActivity) getContext());
                            }
                            break;
                    }
                }
            };
            builder.listItems = listItems;
            builder.listListener = listListener;
            // Only the plain list listener is used and no buttons are set, so the list tap itself
            // applies the change.
            builder.singleChoiceListener = null;
            return builder.create();
        }
    }

    /**
     * Lets the developer pick a user random number between 0 and 99, save it, and restart by
     * killing the process.
     */
    public static class UserRandomNumberDialog extends AlertDialogFragment {

        /**
         * The current number travels in the arguments bundle under "currentNumber" so it survives
         * fragment re-creation.
         */
        public static UserRandomNumberDialog newInstance(int currentNumber) {
            UserRandomNumberDialog dialogFragment = new UserRandomNumberDialog();

            Bundle bundle = new Bundle();
            bundle.putInt("currentNumber", currentNumber);
            dialogFragment.setArguments(bundle);

            return dialogFragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Without a context or arguments there is nothing to build the picker from, so the
            // base class's createDialog() result is returned instead.
            if (getContext() == null || getArguments() == null) {
                return createDialog();
            }

            FrameLayout frameLayout = new FrameLayout(getContext());

            final NumberPicker numberPicker = new NumberPicker(getContext());
            numberPicker.setMaxValue(99);
            numberPicker.setMinValue(0);
            // Wrapping is turned off before setValue, so an out-of-range starting value is clamped
            // into 0..99 rather than wrapped; for example -1 shows as 0.
            numberPicker.setWrapSelectorWheel(false);
            numberPicker.setValue(getArguments().getInt("currentNumber"));

            // The picker sits in a FrameLayout so it can be centred horizontally inside the
            // dialog's custom view.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            numberPicker.setLayoutParams(layoutParams);

            frameLayout.addView(numberPicker);

            Builder builder = new Builder(getContext());
            builder.title = "User Random Number";
            builder.customView = frameLayout;
            // Cancel has no listener, so it just closes the dialog with nothing written.
            builder.setNegativeButton(StringResources.cancel, null);

            builder.setPositiveButton(StringResources.save, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    saveRandomNumber(numberPicker, dialog, which);
                }
            });

            return builder.create();
        }

        /**
         * Reads the picker's value, persists it under "user_random_number", then ends the process.
         */
        public void saveRandomNumber(NumberPicker numberPicker, DialogInterface dialog, int which) {
            int number = numberPicker.getValue();

            AppPrefs.prefs.putInt(getActivity(), "user_random_number", number);
            // Committing comes before the kill so the new value is flushed while the process still
            // exists; the next start reads it back.
            AppPrefs.commitChanges(getActivity());
            // Killing the process discards all in-memory state, so code that cached the old number
            // sees the new one only after the app restarts.
            Process.killProcess(Process.myPid());
        }
    }

    /**
     * Asks for a country code and stores it as the fake region; the OK button does nothing on
     * empty input.
     */
    public static class FakeRegionDialog extends AlertDialogFragment<DeveloperActivity> {
        /**
         * Kept as a field so the replacement OK handler installed in onResume can read and shake
         * it.
         */
        public MaterialEditText countryCodeEditText;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // getActivity() is needed for the edit text and resources; without it the base
            // createDialog() result is returned.
            if (getActivity() == null) {
                return createDialog();
            }

            countryCodeEditText = new MaterialEditText(getActivity());
            countryCodeEditText.setMetTextColor(ContextCompat.getColor(getActivity(), ColorRes.th_dialog_content_text));
            countryCodeEditText.setFloatingLabel(MaterialEditText.FLOATING_LABEL_HIGHLIGHT);
            countryCodeEditText.setHint("Country Code");
            // Floating-label text is cleared so the hint "Country Code" serves as the only label.
            countryCodeEditText.setFloatingLabelText(null);
            countryCodeEditText.setSingleLine(true);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins reuse the theme's dialog content padding so the field lines up with other
            // dialog content.
            layoutParams.setMargins(getResources().getDimensionPixelSize(DimenRes.th_dialog_content_padding_horizontal),
                    getResources().getDimensionPixelSize(DimenRes.th_dialog_content_padding_vertical),
                    getResources().getDimensionPixelSize(DimenRes.th_dialog_content_padding_horizontal),
                    getResources().getDimensionPixelSize(DimenRes.th_dialog_content_padding_vertical));
            countryCodeEditText.setLayoutParams(layoutParams);

            Builder builder = new Builder(getContext());
            builder.title = "Fake Region";
            builder.customView = countryCodeEditText;

            builder.setPositiveButton(StringResources.ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Replaced in onResume() so the dialog stays open on empty input
                }
            });
            return builder.create();
        }

        @Override
        public void onResume() {
            super.onResume();

            // The button only exists once the dialog is shown, which is why this lookup happens in
            // onResume and not in onCreateDialog.
            Button positiveButton = ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE);
            // A View.OnClickListener set directly on the button replaces the dialog's own handler,
            // so the dialog closes only where dismissSafely() is called.
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DeveloperActivity activity = (DeveloperActivity) getHostActivity();
                    String countryCode = countryCodeEditText.getText().toString();
                    // Empty input plays the shake animation and returns, leaving the dialog open
                    // and nothing stored.
                    if (TextUtils.isEmpty(countryCode)) {
                        Animation animation = AnimationUtils.loadAnimation(activity, AppAnimations.shake);
                        countryCodeEditText.startAnimation(animation);
                        return;
                    }

                    // The code is trimmed and upper-cased with Locale.US before saving, so " de "
                    // is stored as "DE" regardless of device locale.
                    AppPrefs.setFakeRegion(activity, countryCode.trim().toUpperCase(Locale.US));
                    // Rebuilding the common section re-reads the fake region, which turns the Use
                    // Fake Region toggle on and refreshes its region comment.
                    refreshCommonSection(activity);
                    // Dismissal comes last, after the preference write and the section rebuild.
                    dismissSafely();
                }
            });
        }
    }

    /**
     * Static entry point that lets the nested dialogs rebuild the common section of the activity
     * they were given.
     */
    public static void refreshCommonSection(DeveloperActivity activity) {
        activity.buildCommonSection();
    }

    /**
     * Inserts a weekly recurring all-day test event into the first calendar returned by the
     * calendar provider.
     */
    public static void insertTestCalendarEvent(DeveloperActivity activity) {
        ContentResolver cr = activity.getContentResolver();
        ContentValues cv = new ContentValues();
        // The event starts now, in epoch milliseconds.
        long startDate = System.currentTimeMillis();
        // Recurrence rule: weekly, weeks starting on Sunday, repeating on Saturdays.
        String freq_rule = "FREQ=WEEKLY;WKST=SU;BYDAY=" + "SA";
        cv.put(CalendarContract.Events.DTSTART, startDate);
        // Builds the duration string "P3600S", a one-hour duration expressed in seconds.
        cv.put(CalendarContract.Events.DURATION, "P" + (3600) + "S");
        cv.put(CalendarContract.Events.TITLE, "MyTestNew");
        cv.put(CalendarContract.Events.DESCRIPTION, "Group workout");

        long calendarId;
        // Only the _ID column is requested; the first row's id picks the target calendar.
        Cursor cursor = cr.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null);
        // A null cursor or an empty result means there is no calendar to attach to, so the method
        // returns without inserting.
        if (cursor == null) {
            return;
        }
        try {
            if (!cursor.moveToFirst()) {
                return;
            }
            calendarId = cursor.getLong(0);
        } finally {
            cursor.close();
        }
        cv.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        // The time zone is the fixed string "India" and is stored as given.
        cv.put(CalendarContract.Events.EVENT_TIMEZONE, "India");
        cv.put(CalendarContract.Events.ALL_DAY, 1);
        cv.put(CalendarContract.Events.RRULE, freq_rule);

        // The insert result is ignored, so no feedback reaches the developer from here.
        cr.insert(CalendarContract.Events.CONTENT_URI, cv);
    }

    /**
     * Static entry point used by InstallTimeDialog to rebuild the infos section after changing the
     * install time.
     */
    public static void refreshInfosSection(DeveloperActivity activity) {
        activity.buildInfosSection();
    }

    /**
     * Item ids for the infos section; they route clicks and toggles in the two listeners below.
     */
    private final int ITEM_ID_BUILD_TIME = 0;
    private final int ITEM_ID_INSTALL_TIME = 1;
    private final int ITEM_ID_USER_RANDOM_NUMBER = 2;
    private final int ITEM_ID_MISC_INFOS = 6;
    private final int ITEM_ID_REMOTE_CONFIG_VERSION_ID = 7;
    private final int ITEM_ID_ENABLE_REMOTE_CONFIG_TEST = 8;
    private final int ITEM_ID_REMOTE_CONFIG_TEST_FORCE_REFRESH = 9;
    private final int ITEM_ID_TRC_LOCAL_DEBUG = 10;
    private final int  ITEM_ID_CLEAR_REMOTE_CONFIG_CACHE= 11;
    private final int  ITEM_ID_TRC_TEST= 12;

    private final int ITEM_ID_CLEAN_GLIDE_CACHE = 103;
    private final int ITEM_ID_USE_STAGING_SERVER = 104;

    private final int ITEM_ID_MAKE_A_CRASH = 105;
    private final int ITEM_ID_OPEN_SYSTEM_USAGE_SETTING = 106;
    private final int ITEM_ID_OPEN_NOTIFICATION_ACCESS_SETTING = 107;
    private final int ITEM_ID_OPEN_ACCESSIBILITY_SETTING = 108;
    private final int ITEM_ID_OPEN_LOCK_SCREEN = 109;
    private final int ITEM_ID_SET_WALLPAPER = 110;
    private final int ITEM_ID_CREATE_ONE_BOOST_WIDGET = 111;

    /**
     * Toggle ids for the common section, matched in toggleClickListener.
     */
    private final int ITEM_ID_ENABLE_DEBUG_LOG = 101;
    private final int ITEM_ID_USE_FAKE_REGION = 102;
    private final int ITEM_ID_ENABLE_PUSH_CHANNEL = 108;
    private final int ITEM_ID_VIEW_PROMOTION_APP_WALL = 203;

    /**
     * Ids for the app section built by buildAppSection.
     */
    private final int ITEM_ID_ACTION_RESET_OPTIMIZE_RECORD = 201;
    private final int ITEM_ID_ALWAYS_DO_OPTIMIZE = 202;
    private final int ITEM_ID_RESET_FEATURES_PAGE = 205;
    private final int ITEM_ID_CLEAR_CLEANED_SIZE_SUM = 206;
    private final int ITEM_ID_NC_DEBUG = 207;
    private final int ITEM_ID_ADD_SHORTCUT = 208;
    private final int ITEM_ID_INSERT_CALENDAR_EVENT = 209;
    /**
     * Ids for the feature entries built in onCreate, each opening a feature's own developer
     * screen.
     */
    private final int ITEM_ID_APPLOCK = 301;

    private final int ITEM_ID_SIMILAR_PHOTO = 303;
    private final int ITEM_ID_CHARGE_MONITOR = 304;
    private final int ITEM_ID_HIBERNATE = 305;
    private final int ITEM_ID_JUNK_CLEAN = 306;
    private final int ITEM_ID_AUTO_BOOST = 307;

    private final int ITEM_ID_APP_DIARY = 308;
    private final int ITEM_ID_ADS = 309;

    private final int ITEM_ID_LICENSE = 310;
    private final int ITEM_ID_ANTIVIRUS = 311;
    private final int ITEM_ID_WHATSAPP = 312;
    private final int  ITEM_ID_TOPON= 313;
    private final int ITEM_ID_TEST_NET_EARN = 211;
    /**
     * Set when the usage access setting is opened; from then on onResume and onDestroy call
     * CommonUtils.dismissGuide, and it is never reset to false.
     */
    public boolean cleanupOnExit = false;

    /**
     * Dispatches taps on value items by item id; ids without a case do nothing.
     */
    public ThinkItem.ItemClickListener itemClickListener = (v, position, itemId) -> {
        switch (itemId) {
            case ITEM_ID_INSTALL_TIME:
                InstallTimeDialog.newInstance().show(getSupportFragmentManager(), "InstallTimeDialogFragment");
                break;

            // The stored number is read now and handed to the dialog, which shows it as the
            // picker's starting value.
            case ITEM_ID_USER_RANDOM_NUMBER:
                int currentNumber = AppPrefs.getUserRandomNumber(this);
                UserRandomNumberDialog.newInstance(currentNumber).show(getSupportFragmentManager(), "UserRandomNumberDialogFragment");
                break;

            case ITEM_ID_MISC_INFOS:

                startActivity(new Intent(this, MiscInfoDebugActivity.class));
                break;

            // Clears the remote config cache, then rebuilds the infos section 2000 ms later so the
            // shown version ID is read again.
            case ITEM_ID_CLEAR_REMOTE_CONFIG_CACHE:
                ConfigManager.getInstance().clearCache();
                Toast.makeText(this, "Cleared!", Toast.LENGTH_SHORT).show();
                // The delayed runnable checks isDestroyed() because the activity may have closed
                // during the delay and its views must not be rebuilt then.
                new Handler().postDelayed(() -> {
                    if (isDestroyed()) {
                        return;
                    }
                    buildInfosSection();
                }, 2000L);
                break;
            case ITEM_ID_TEST_NET_EARN: {
                WelriVikController.getInstance().handleEarnAction(this, "test");
                break;
            }
            // Tapping the version ID item starts a remote config refresh and re-reads the version
            // ID after the same 2000 ms delay.
            case ITEM_ID_REMOTE_CONFIG_VERSION_ID:
                ConfigManager.getInstance().refresh();

                Toast.makeText(this, "Refreshing Firebase Remote Config...", Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(() -> {
                    if (isDestroyed()) {
                        return;
                    }
                    buildInfosSection();
                }, 2000L);
                break;

            // The cache clear runs through TaskExecutor with no arguments, hence the empty Void
            // array.
            case ITEM_ID_CLEAN_GLIDE_CACHE:
                TaskExecutor.execute(new JalmeTixGlideModule.ClearCacheTask(this), new Void[0]);
                Toast.makeText(this, "Cleared!", Toast.LENGTH_SHORT).show();
                break;
            // Throws on purpose from the click handler to produce a crash.
            case ITEM_ID_MAKE_A_CRASH:
                throw new IllegalStateException("Test Crash");
            case ITEM_ID_APPLOCK:
                startActivity(new Intent(this, AppLockDeveloperActivity.class));
                break;
            case ITEM_ID_SIMILAR_PHOTO:
                startActivity(new Intent(this, AlvaVelDeveloperActivity.class));
                break;
            case ITEM_ID_CHARGE_MONITOR:
                startActivity(new Intent(this, LanriLorDeveloperActivity.class));
                break;
            case ITEM_ID_HIBERNATE:
                startActivity(new Intent(this, HibernateDeveloperActivity.class));
                break;
            case ITEM_ID_APP_DIARY:
                startActivity(new Intent(this, AppDiaryDeveloperActivity.class));
                break;
            // Marks cleanupOnExit before leaving so that coming back to this screen dismisses the
            // guide.
            case ITEM_ID_OPEN_SYSTEM_USAGE_SETTING:
                cleanupOnExit = true;
                PermissionGuide.openUsageAccessSetting(this);
                break;
            case ITEM_ID_OPEN_NOTIFICATION_ACCESS_SETTING:
                BindNotificationDialogActivity.start(this);
                break;
            case ITEM_ID_OPEN_ACCESSIBILITY_SETTING:
                PermissionGuide.openAccessibilitySetting(this);
                break;
            case ITEM_ID_OPEN_LOCK_SCREEN:
                startActivity(new Intent(this, LockScreenActivity.class));
                break;
            case ITEM_ID_JUNK_CLEAN:
                startActivity(new Intent(this, MireRiaDeveloperActivity.class));

                break;
            case ITEM_ID_ADS:
                startActivity(new Intent(this, AdsDebugActivity.class));
                break;

            case ITEM_ID_ACTION_RESET_OPTIMIZE_RECORD:
                resetOptimizeRecords();
                break;
            case ITEM_ID_RESET_FEATURES_PAGE:
                AppPrefs.setEnableFeaturesPageShown(getApplicationContext(), false);
                AppPrefs.setEnableFeaturesGuideShown(getApplicationContext(), false);
                Toast.makeText(getApplicationContext(), "Cleared!", Toast.LENGTH_SHORT).show();
                break;
            case ITEM_ID_CLEAR_CLEANED_SIZE_SUM:
                AppPrefs.clearCleanedSizeSum(this);
                buildAppSection();
                break;
            case ITEM_ID_AUTO_BOOST:
                startActivity(new Intent(this, TorreNorDeveloperActivity.class));
                break;
            case ITEM_ID_CREATE_ONE_BOOST_WIDGET:

                // Pinning widgets through AppWidgetManager exists only from Android O (API 26); on
                // older releases this item does nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ComponentName componentName = new ComponentName(this, OneTapToBatteryWidgetProvider.class);
                    // When the launcher confirms the pin, this broadcast to BatteryReceiver is
                    // sent as the success callback.
                    PendingIntent successCallback = PendingIntent.getBroadcast(
                          this, 0, new Intent(this, BatteryReceiver.class), 0);
                    AppWidgetManager appWidgetManager = getSystemService(
                          AppWidgetManager.class);
                    appWidgetManager.requestPinAppWidget(componentName, new Bundle(), successCallback);
                }
                break;
            case ITEM_ID_LICENSE:
                startActivity(new Intent(this, LicenseDeveloperActivity.class));
                break;
            case ITEM_ID_NC_DEBUG:
                // Flips the stored debug flag by reading the current value and writing its
                // negation.
                TelsaRaPrefs.setDebugEnabled(this, !TelsaRaPrefs.isDebugEnabled(this));
                // The app section is rebuilt after 500 ms so the item's shown value is read again.
                new Handler().postDelayed(() -> buildAppSection(), 500L);
                break;
            case ITEM_ID_ANTIVIRUS:
                startActivity(new Intent(this, AntivirusDeveloperActivity.class));
                break;
            case ITEM_ID_WHATSAPP:
                startActivity(new Intent(this, WhatsAppCleanerDeveloperActivity.class));
                break;
        }
    };

    /**
     * Handles toggle items: onBeforeToggle can intercept a change and onToggleClick applies it by
     * item id.
     */
    public ToggleItem.ToggleButtonClickListener toggleClickListener = new ToggleItem.ToggleButtonClickListener() {
        @Override
        public void onToggleClick(View view, int position, int itemId, boolean isOn) {

            switch (itemId) {
                // Stores the force-refresh flag, commits through the editor and kills the process
                // so the flag is read on the next start.
                case ITEM_ID_REMOTE_CONFIG_TEST_FORCE_REFRESH: {
                    ForceRefreshPrefs.prefs.putBoolean(DeveloperActivity.this, "force_refresh_enabled", isOn);
                    Preferences preferences = ForceRefreshPrefs.prefs;
                    // The editor is fetched and committed only when non-null, before the process
                    // is killed below.
                    preferences.getSharedPreferences(DeveloperActivity.this);
                    SharedPreferences.Editor editor = preferences.getEditor(DeveloperActivity.this);
                    if (editor != null) {
                        editor.commit();
                    }
                    // Killing the own process ends the app; any change not committed before this
                    // line is lost.
                    Process.killProcess(Process.myPid());
                    break;
                }
                case ITEM_ID_ENABLE_REMOTE_CONFIG_TEST: {
                    ForceRefreshPrefs.prefs.putBoolean(DeveloperActivity.this, "test_enabled", isOn);
                    Preferences preferences = ForceRefreshPrefs.prefs;
                    preferences.getSharedPreferences(DeveloperActivity.this);
                    SharedPreferences.Editor editor = preferences.getEditor(DeveloperActivity.this);
                    if (editor != null) {
                        editor.commit();
                    }
                    Process.killProcess(Process.myPid());
                    break;
                }
                // Clears the static RemoteConfig.testKeys before saving the flag and restarting.
                case ITEM_ID_TRC_TEST:
                    RemoteConfig.testKeys = null;

                    AppPrefs.prefs.putBoolean(DeveloperActivity.this, "trc_test", isOn);
                    AppPrefs.commitChanges(DeveloperActivity.this);
                    Process.killProcess(Process.myPid());
                    break;

                case ITEM_ID_TRC_LOCAL_DEBUG:
                    RemoteConfig.testKeys = null;

                    AppPrefs.prefs.putBoolean(DeveloperActivity.this, "trc_local_debug", isOn);
                    AppPrefs.commitChanges(DeveloperActivity.this);
                    Process.killProcess(Process.myPid());
                    break;

                // Only the preference is written here; unlike the remote config toggles there is
                // no commit call and no restart.
                case ITEM_ID_USE_STAGING_SERVER:
                    AppPrefs.prefs.putBoolean(DeveloperActivity.this, "use_staging_server", isOn);

                    break;
                // Only switching off is handled here: the stored fake region is set to null and
                // the common section rebuilt; switching on goes through FakeRegionDialog from
                // onBeforeToggle.
                case ITEM_ID_USE_FAKE_REGION:
                    if (!isOn) {
                        AppPrefs.prefs.putString(DeveloperActivity.this, "fake_region", null);
                        refreshCommonSection(DeveloperActivity.this);
                    }
                    break;
                case ITEM_ID_ENABLE_DEBUG_LOG:
                    AppPrefs.prefs.putBoolean(DeveloperActivity.this, "debug_enabled", isOn);
                    // Logger.level is set at once so the running process follows the toggle
                    // without a restart: 1 when on, 6 when off.
                    if (isOn) {
                        Logger.level = 1;
                    } else {
                        Logger.level = 6;
                    }
                    break;
                case ITEM_ID_ALWAYS_DO_OPTIMIZE:
                    AppPrefs.prefs.putBoolean(DeveloperActivity.this, "always_optimize_enabled", isOn);
                    break;
                case ITEM_ID_ENABLE_PUSH_CHANNEL:
                    AppPrefs.prefs.putBoolean(DeveloperActivity.this, "debug_enabled", isOn);

                    break;
                case ITEM_ID_ADD_SHORTCUT:
                    AppPrefs.prefs.putBoolean(DeveloperActivity.this, "always_add_shortcut_enabled", isOn);
                    break;
                case ITEM_ID_INSERT_CALENDAR_EVENT:
                    insertTestCalendarEvent(DeveloperActivity.this);
                    break;
            }
        }

        // Returns false for the fake region case so the toggle is not flipped here, and true for
        // every other item.
        @Override
        public boolean onBeforeToggle(View view, int position, int itemId, boolean isOn) {
            // When isOn is false for the fake region item, FakeRegionDialog is shown instead; the
            // toggle later follows the stored region when the dialog's OK rebuilds the section.
            if (itemId == ITEM_ID_USE_FAKE_REGION && !isOn) {
                new FakeRegionDialog().show(getSupportFragmentManager(), "UseFakeRegionDialogFragment");
                return false;
            }

            return true;
        }
    };

    /**
     * Rebuilds the app section list from current preferences and binds it to the tlv_app
     * ThinkList; it is called again after changes to show fresh values.
     */
    public final void buildAppSection() {
        List<ThinkItem> thinkItemList = new ArrayList<>();

        ValueItem resetOptimizeRecordItem = new ValueItem(this, ITEM_ID_ACTION_RESET_OPTIMIZE_RECORD, "Reset Optimize Record");
        resetOptimizeRecordItem.setThinkItemClickListener(itemClickListener);
        thinkItemList.add(resetOptimizeRecordItem);

        ToggleItem alwaysOptimizeItem = new ToggleItem(this, ITEM_ID_ALWAYS_DO_OPTIMIZE, "Always Do Optimize", AppPrefs.isAlwaysOptimizeEnabled(this));
        alwaysOptimizeItem.setToggleButtonClickListener(toggleClickListener);
        thinkItemList.add(alwaysOptimizeItem);

        ValueItem viewPromotionAppWallItem = new ValueItem(this, ITEM_ID_VIEW_PROMOTION_APP_WALL, "View Promotion AppWall");
        viewPromotionAppWallItem.setThinkItemClickListener(itemClickListener);
        thinkItemList.add(viewPromotionAppWallItem);

        ValueItem resetFeaturePageItem = new ValueItem(this, ITEM_ID_RESET_FEATURES_PAGE, "Reset Enable Features Page");
        resetFeaturePageItem.setThinkItemClickListener(itemClickListener);
        thinkItemList.add(resetFeaturePageItem);

        ValueItem clearCleanedSizeSumItem = new ValueItem(this, ITEM_ID_CLEAR_CLEANED_SIZE_SUM, "Clear Cleaned Size Sum");
        // The cleaned size sum is shown as a human-readable size via TextFormats.formatSize.
        clearCleanedSizeSumItem.setValue(TextFormats.formatSize(AppPrefs.getCleanedSizeSum(this)));
        clearCleanedSizeSumItem.setThinkItemClickListener(itemClickListener);
        thinkItemList.add(clearCleanedSizeSumItem);

        ValueItem shortcutItem = new ValueItem(this, ITEM_ID_NC_DEBUG, "Enable NC Debug");
        // Shows the stored "nc_debug_enabled" flag as the text "true" or "false", defaulting to
        // false.
        shortcutItem.setValue(String.valueOf(TelsaRaPrefs.PREFS.getBoolean(this, "nc_debug_enabled", false)));
        shortcutItem.setThinkItemClickListener(itemClickListener);
        thinkItemList.add(shortcutItem);

        ToggleItem addShortcutItem = new ToggleItem(this, ITEM_ID_ADD_SHORTCUT, "Always Add Shortcut", AppPrefs.prefs.getBoolean(this, "always_add_shortcut_enabled", false));
        addShortcutItem.setToggleButtonClickListener(toggleClickListener);
        thinkItemList.add(addShortcutItem);

        ValueItem insertCalendarItem = new ValueItem(this, ITEM_ID_INSERT_CALENDAR_EVENT, "Insert Event To Calendar");
        insertCalendarItem.setThinkItemClickListener(itemClickListener);
        thinkItemList.add(insertCalendarItem);

        ValueItem permissionGranterItem = new ValueItem(this, 210, "Refresh Permission Granter");
        permissionGranterItem.setThinkItemClickListener(itemClickListener);
        thinkItemList.add(permissionGranterItem);

        // The net earn test entry appears only when RemoteConfigReader.shouldShowWelriVik() is
        // true.
        if (RemoteConfigReader.shouldShowWelriVik()) {
            ValueItem testWelriVikTaskItem = new ValueItem(this, ITEM_ID_TEST_NET_EARN, "Test net earn task");
            testWelriVikTaskItem.setThinkItemClickListener(itemClickListener);
            thinkItemList.add(testWelriVikTaskItem);
        }

        // The list is bound last, after every item has been added.
        ThinkList thinkList = findViewById(IdRes.tlv_app);
        StringUtils.bindItems(thinkItemList, thinkList);
    }

    /**
     * Zeroes the stored last boost time, boost memory, CPU cool-down temperature and cool-down
     * time; no section is rebuilt afterwards.
     */
    public final void resetOptimizeRecords() {
        BoostPrefs.saveLastBoostTime(this, 0L);
        BoostPrefs.prefs.putLong(this, "last_phone_boost_mem", 0L);
        TallaRixHelper.saveCpuCoolDownTemp(this, 0.0F);
        TallaRixHelper.tallaRixPrefs.putLong(this, "last_cpu_cool_down_time", 0L);
    }

    /**
     * Rebuilds the common section from stored settings and binds it to tlv_common;
     * FakeRegionDialog and the fake region toggle call it to refresh.
     */
    public final void buildCommonSection() {
        List<ThinkItem> thinkItemList = new ArrayList<>();

        ToggleItem debugLogItem = new ToggleItem(this, ITEM_ID_ENABLE_DEBUG_LOG, "Enable Debug Log", AppPrefs.isDebugEnabled(this));
        debugLogItem.setToggleButtonClickListener(toggleClickListener);
        thinkItemList.add(debugLogItem);

        // The toggle is on exactly when a non-empty fake region is stored, so setting or clearing
        // the region flips it on the next rebuild.
        ToggleItem fakeRegionItem = new ToggleItem(this, ITEM_ID_USE_FAKE_REGION, "Use Fake Region", !TextUtils.isEmpty(AppPrefs.getFakeRegion(this)));
        // The text under the toggle comes from ReminderUtils.getRegionInfo.
        fakeRegionItem.setComment(ReminderUtils.getRegionInfo(this));
        fakeRegionItem.setToggleButtonClickListener(toggleClickListener);
        thinkItemList.add(fakeRegionItem);

        // This toggle reads the "debug_enabled" preference with a default of false.
        ToggleItem pushChannelItem = new ToggleItem(this, ITEM_ID_ENABLE_PUSH_CHANNEL, "Enable TEST PUSH CHANNEL", AppPrefs.prefs.getBoolean(this, "debug_enabled", false));
        pushChannelItem.setToggleButtonClickListener(toggleClickListener);
        thinkItemList.add(pushChannelItem);

        ValueItem licenseItem = new ValueItem(this, ITEM_ID_LICENSE, "License");
        licenseItem.setThinkItemClickListener(itemClickListener);
        thinkItemList.add(licenseItem);

        ValueItem cleanGlideCacheItem = new ValueItem(this, ITEM_ID_CLEAN_GLIDE_CACHE, "Clear Glide Cache");
        cleanGlideCacheItem.setThinkItemClickListener(itemClickListener);
        thinkItemList.add(cleanGlideCacheItem);

        ToggleItem useStagingServerItem = new ToggleItem(this, ITEM_ID_USE_STAGING_SERVER, "Use Staging Server", AppPrefs.prefs.getBoolean(this, "use_staging_server", false));
        useStagingServerItem.setToggleButtonClickListener(toggleClickListener);
        thinkItemList.add(useStagingServerItem);

        ValueItem crashItem = new ValueItem(this, ITEM_ID_MAKE_A_CRASH, "Make a Crash");
        crashItem.setThinkItemClickListener(itemClickListener);
        thinkItemList.add(crashItem);


        // The usage access setting entry is only added from Android M (API 23).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ValueItem openSystemUsageSettingItem = new ValueItem(this, ITEM_ID_OPEN_SYSTEM_USAGE_SETTING, "Open System Usage Setting");
            openSystemUsageSettingItem.setThinkItemClickListener(itemClickListener);
            thinkItemList.add(openSystemUsageSettingItem);
        }

        ValueItem openNotificationAccessSettingItem = new ValueItem(this, ITEM_ID_OPEN_NOTIFICATION_ACCESS_SETTING, "Open Notification Access Setting");
        openNotificationAccessSettingItem.setThinkItemClickListener(itemClickListener);
        thinkItemList.add(openNotificationAccessSettingItem);

        ValueItem accessibilityItem = new ValueItem(this, ITEM_ID_OPEN_ACCESSIBILITY_SETTING, "Open Accessibility Setting");
        accessibilityItem.setThinkItemClickListener(itemClickListener);
        thinkItemList.add(accessibilityItem);

        ValueItem lockScreenItem = new ValueItem(this, ITEM_ID_OPEN_LOCK_SCREEN, "Open Lock Screen");
        lockScreenItem.setThinkItemClickListener(itemClickListener);
        thinkItemList.add(lockScreenItem);

        ValueItem setWallpaperItem = new ValueItem(this, ITEM_ID_SET_WALLPAPER, "Set Wallpaper");
        setWallpaperItem.setThinkItemClickListener(itemClickListener);
        thinkItemList.add(setWallpaperItem);

        ValueItem createWidgetItem = new ValueItem(this, ITEM_ID_CREATE_ONE_BOOST_WIDGET, "Create One Boost Widget");
        createWidgetItem.setThinkItemClickListener(itemClickListener);
        thinkItemList.add(createWidgetItem);

        ThinkList thinkList = findViewById(IdRes.tlv_common);
        StringUtils.bindItems(thinkItemList, thinkList);
    }

    /**
     * Rebuilds the infos section: build and install times, user random number, and the remote
     * config test switches, bound to tlv_infos.
     */
    public final void buildInfosSection() {
        List<ThinkItem> thinkItemList = new ArrayList<>();

        // Build info
        String buildTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(1624851404829L));
        // The build time is a fixed millisecond constant formatted in the device's default time
        // zone.
        thinkItemList.add(new TextItem(this, ITEM_ID_BUILD_TIME, "Build Time", buildTime));

        // Install time
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // Install time uses the same pattern, so a change made in InstallTimeDialog shows in this
        // row after the rebuild.
        long installTime = AppPrefs.getInstallTime(this);
        ValueItem installTimeItem = new ValueItem(this, ITEM_ID_INSTALL_TIME, "Install Time");
        installTimeItem.setValue(simpleDateFormat.format(new Date(installTime)));
        installTimeItem.setThinkItemClickListener(itemClickListener);
        thinkItemList.add(installTimeItem);

        // User random number
        {
            ValueItem userRandomNumberItem = new ValueItem(this, ITEM_ID_USER_RANDOM_NUMBER, "User Random Number");
            // -1 is shown when no user random number has been stored.
            userRandomNumberItem.setValue(String.valueOf(AppPrefs.prefs.getInt(this, "user_random_number", -1)));
            userRandomNumberItem.setThinkItemClickListener(itemClickListener);
            thinkItemList.add(userRandomNumberItem);
        }
        {
            ValueItem miscInfosItem = new ValueItem(this, ITEM_ID_MISC_INFOS, "Misc Infos");
            miscInfosItem.setThinkItemClickListener(itemClickListener);
            thinkItemList.add(miscInfosItem);
        }


        {
            // Each toggle's state is read from its stored flag, so after a restart triggered by
            // that toggle it reflects the saved value.
            boolean ret = ForceRefreshPrefs.isTestEnabled(this);
            ToggleItem checkTestItem = new ToggleItem(this, ITEM_ID_ENABLE_REMOTE_CONFIG_TEST, "Enable Remote Config Test", ret);
            checkTestItem.setToggleButtonClickListener(toggleClickListener);
            thinkItemList.add(checkTestItem);


            ValueItem versionIdItem = new ValueItem(this, ITEM_ID_REMOTE_CONFIG_VERSION_ID, "Remote Config Version ID");
            // The version ID is whatever ConfigManager holds now; the refresh action rebuilds this
            // section to show a newer one.
            versionIdItem.setValue(String.valueOf(ConfigManager.getInstance().getVersionId()));
            versionIdItem.setThinkItemClickListener(itemClickListener);
            thinkItemList.add(versionIdItem);
            boolean ret1 = ForceRefreshPrefs.prefs.getBoolean(this, "force_refresh_enabled", false);
            ToggleItem forceRefreshItem = new ToggleItem(this, ITEM_ID_REMOTE_CONFIG_TEST_FORCE_REFRESH, "Remote Config Force Refresh", ret1);
            forceRefreshItem.setToggleButtonClickListener(toggleClickListener);
            thinkItemList.add(forceRefreshItem);

            boolean trctest = AppPrefs.prefs.getBoolean(this, "trc_test", false);
            ToggleItem trcItem = new ToggleItem(this, ITEM_ID_TRC_TEST, "Trc Test", trctest);
            trcItem.setToggleButtonClickListener(toggleClickListener);
            thinkItemList.add(trcItem);

            boolean trctle = AppPrefs.prefs.getBoolean(this, "trc_local_debug", false);
            ToggleItem trcTestItem = new ToggleItem(this, ITEM_ID_TRC_LOCAL_DEBUG, "Trc Local Debug", trctle);
            trcTestItem.setToggleButtonClickListener(toggleClickListener);
            thinkItemList.add(trcTestItem);


            ValueItem clearItem = new ValueItem(this, ITEM_ID_CLEAR_REMOTE_CONFIG_CACHE, "Clear Remote Config Cache");
            clearItem.setThinkItemClickListener(itemClickListener);
            thinkItemList.add(clearItem);
        }

        ThinkList thinkList = findViewById(IdRes.tlv_infos);
        StringUtils.bindItems(thinkItemList, thinkList);
    }

    /**
     * Sets the layout and title bar, then builds the sections; the findViewById calls in the
     * builders depend on setContentView running first.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_developer);

        TitleBar titleBar = findViewById(IdRes.title_bar);
        TitleBar.Configurer titleConfigure = titleBar.getConfigure();
        titleConfigure.setTitle(TitleBar.TitleMode.View, "Developer");
        titleConfigure.setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleConfigure.apply();

        // Infos, common and app sections are built in that order; each only touches its own
        // ThinkList.
        buildInfosSection();
        buildCommonSection();
        buildAppSection();

        // The features list is built inline, since no listener rebuilds it.
        List<ThinkItem> thinkItemList = new ArrayList<>();

        ValueItem antivirusItem = new ValueItem(this, ITEM_ID_ANTIVIRUS, "Antivirus");
        antivirusItem.setThinkItemClickListener(itemClickListener);
        thinkItemList.add(antivirusItem);

        ValueItem whatsappItem = new ValueItem(this, ITEM_ID_WHATSAPP, "WhatsApp");
        whatsappItem.setThinkItemClickListener(itemClickListener);
        thinkItemList.add(whatsappItem);

        ValueItem applockItem = new ValueItem(this, ITEM_ID_APPLOCK, "App Lock");
        applockItem.setThinkItemClickListener(itemClickListener);
        thinkItemList.add(applockItem);

        ValueItem alvaVelItem = new ValueItem(this, ITEM_ID_SIMILAR_PHOTO, "Similar Photos");
        alvaVelItem.setThinkItemClickListener(itemClickListener);
        thinkItemList.add(alvaVelItem);

        ValueItem lanriLorItem = new ValueItem(this, ITEM_ID_CHARGE_MONITOR, "Charge Monitor");
        lanriLorItem.setThinkItemClickListener(itemClickListener);
        thinkItemList.add(lanriLorItem);

        ValueItem hibernateItem = new ValueItem(this, ITEM_ID_HIBERNATE, "Hibernate Apps");
        hibernateItem.setThinkItemClickListener(itemClickListener);
        thinkItemList.add(hibernateItem);

        ValueItem mireRiaItem = new ValueItem(this, ITEM_ID_JUNK_CLEAN, "Junk Clean");
        mireRiaItem.setThinkItemClickListener(itemClickListener);
        thinkItemList.add(mireRiaItem);

        ValueItem torreNorItem = new ValueItem(this, ITEM_ID_AUTO_BOOST, "Auto Boost");
        torreNorItem.setThinkItemClickListener(itemClickListener);
        thinkItemList.add(torreNorItem);
        // App Diary is listed only where AppUsageReporter reports usage stats support.
        if (AppUsageReporter.isUsageStatsSupported()) {
            ValueItem diaryItem = new ValueItem(this, ITEM_ID_APP_DIARY, "App Diary");
            diaryItem.setThinkItemClickListener(itemClickListener);
            thinkItemList.add(diaryItem);
        }


        ValueItem ads = new ValueItem(this, ITEM_ID_ADS, "Ads");
        ads.setThinkItemClickListener(itemClickListener);
        thinkItemList.add(ads);

        ValueItem toponItem = new ValueItem(this, ITEM_ID_TOPON, "Topon Status");
        toponItem.setThinkItemClickListener(itemClickListener);
        thinkItemList.add(toponItem);

        ThinkList thinkList = findViewById(IdRes.tlv_features);
        StringUtils.bindItems(thinkItemList, thinkList);
    }

    /**
     * Dismisses the guide on return once the usage access setting was opened from here.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (cleanupOnExit) {
            CommonUtils.dismissGuide(this);
        }
    }

    @Override
    public void onDestroy() {
        // Same cleanup as onResume, so the guide is also dismissed when the screen is destroyed.
        if (cleanupOnExit) {
            CommonUtils.dismissGuide(this);
        }
        super.onDestroy();
    }
}
