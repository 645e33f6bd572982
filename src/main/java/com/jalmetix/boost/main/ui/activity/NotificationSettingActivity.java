/*
 * Shows a list of reminder settings and saves each change to preferences as soon as the user makes
 * it. loadSettingItems reads every stored value, builds one clickable frequency row with id 100
 * and five toggle rows with ids 103 to 107, and installs them in the tl_enable ThinkList.
 * toggleListener maps a toggle id to a stored boolean, while itemClickListener maps ids 100 and
 * 102 to two nested dialog fragments. Each dialog stores the picked position and calls
 * refreshSettings, which rebuilds the whole list so every row is read again from storage.
 */
package com.jalmetix.boost.main.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import app.ArrayIds;
import lib.boost.app.IdResources;
import lib.boost.app.LayoutResources;
import app.StringResources;
import app.ui.activity.BaseActivity;
import app.mireria.MireRiaConfig;
import app.reminder.ReminderNotifier;
import app.reminder.ReminderPreferences;
import app.ui.listener.NotificationSettingCloseListener;
import app.core.Logger;
import app.tracking.AnalyticsTracker;
import app.ui.dialog.AlertDialogFragment;
import lib.common.core.ui.thinklist.ActionListItem;
import lib.common.core.ui.thinklist.BaseListItem;
import lib.common.core.ui.thinklist.ClickableListItem;
import lib.common.core.ui.thinklist.ListAdapter;
import lib.common.core.ui.thinklist.ToggleListItem;

import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.view.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Both listener fields are created once per activity and shared by every row that loadSettingItems
 * adds, so a rebuild reuses them rather than making new ones.
 */
public class NotificationSettingActivity extends BaseActivity {
    public static final Logger logger = Logger.forClass(NotificationSettingActivity.class);
    /**
     * Static so the nested dialog fragments can ask their host to reload; it only forwards to
     * loadSettingItems, which builds a new adapter on each call.
     */
    public static void refreshSettings(NotificationSettingActivity notificationSettingActivity) {
        notificationSettingActivity.loadSettingItems();
    }
    /**
     * The id argument is the row id given to the ToggleListItem constructor, and isOn is the new
     * state. For ids 103 to 107 each row writes one boolean preference key; loadSettingItems reads
     * most of those keys with a default of true, so a row never toggled shows as on.
     */
    public final ToggleListItem.ToggleButtonClickListener toggleListener = new ToggleListItem.ToggleButtonClickListener() {
        @Override
        public void onToggleButtonClick(View view, int i, int id, boolean isOn) {
            switch (id) {
                case 101:
                    if (isOn) {
                        // Id 101 stores its state through MireRiaConfig instead of
                        // ReminderPreferences.
                        MireRiaConfig.setRemindCleanJunkEnabled(NotificationSettingActivity.this, true);
                    } else {
                        MireRiaConfig.setRemindCleanJunkEnabled(NotificationSettingActivity.this, false);
                        // Only switching off reaches the analytics tracker, and this call passes
                        // no event data.
                        AnalyticsTracker.getInstance().checkInitialized();
                    }
                    // Id 101 reloads the list after storing; the other ids return without a
                    // rebuild and leave the toggle as the widget shows it.
                    NotificationSettingActivity.refreshSettings(NotificationSettingActivity.this);
                    return;
                case 103:
                    if (isOn) {
                        // Each branch writes through the context held by the ReminderNotifier
                        // singleton, the same context loadSettingItems uses when reading these
                        // keys.
                        Context context = ReminderNotifier.getInstance(NotificationSettingActivity.this).context;
                        ReminderPreferences.PREFS.setBoolean(context, "phone_boost_reminder_enabled", true);
                        return;
                    } else {
                        Context context = ReminderNotifier.getInstance(NotificationSettingActivity.this).context;
                        ReminderPreferences.PREFS.setBoolean(context, "phone_boost_reminder_enabled", false);
                        AnalyticsTracker.getInstance().checkInitialized();
                        return;
                    }
                case 104:
                    if (isOn) {
                        Context context = ReminderNotifier.getInstance(NotificationSettingActivity.this).context;
                        ReminderPreferences.PREFS.setBoolean(context, "cpu_cooler_reminder_enabled", true);
                        return;
                    } else {
                        Context context = ReminderNotifier.getInstance(NotificationSettingActivity.this).context;
                        ReminderPreferences.PREFS.setBoolean(context, "cpu_cooler_reminder_enabled", false);
                        AnalyticsTracker.getInstance().checkInitialized();
                        return;
                    }
                case 105:
                    if (isOn) {
                        Context context = ReminderNotifier.getInstance(NotificationSettingActivity.this).context;
                        ReminderPreferences.PREFS.setBoolean(context, "battery_saver_reminder_enabled", true);
                        return;
                    } else {
                        Context context = ReminderNotifier.getInstance(NotificationSettingActivity.this).context;
                        ReminderPreferences.PREFS.setBoolean(context, "battery_saver_reminder_enabled", false);
                        AnalyticsTracker.getInstance().checkInitialized();
                        return;
                    }
                case 106:
                    if (isOn) {
                        Context context = ReminderNotifier.getInstance(NotificationSettingActivity.this).context;
                        // Ids 103 to 107 share one pattern: the key names the reminder, the
                        // boolean is the toggle's new state, and only the false branch also calls
                        // the tracker.
                        ReminderPreferences.PREFS.setBoolean(context, "apk_install_reminder_enabled", true);
                        return;
                    } else {
                        Context context = ReminderNotifier.getInstance(NotificationSettingActivity.this).context;
                        ReminderPreferences.PREFS.setBoolean(context, "apk_install_reminder_enabled", false);
                        AnalyticsTracker.getInstance().checkInitialized();
                        return;
                    }
                case 107:
                    if (isOn) {
                        Context context = ReminderNotifier.getInstance(NotificationSettingActivity.this).context;
                        ReminderPreferences.PREFS.setBoolean(context, "uninstalled_apps_enabled", true);
                        return;
                    } else {
                        Context context = ReminderNotifier.getInstance(NotificationSettingActivity.this).context;
                        ReminderPreferences.PREFS.setBoolean(context, "uninstalled_apps_enabled", false);
                        AnalyticsTracker.getInstance().checkInitialized();
                        return;
                    }
                // Any other id returns without writing anything.
                default:
                    return;
            }
        }
        @Override
        public boolean onToggleButtonInterceptClick(View view, int position, int itemId, boolean isOn) {
            return true;
        }
    };
    /**
     * Id 100 opens ReminderFrequencyDialogFragment and id 102 opens CleanThresholdDialogFragment,
     * each shown with its class name as the fragment tag; every other id returns at once.
     */
    public final ClickableListItem.ItemClickListener itemClickListener = new ClickableListItem.ItemClickListener() {
        @Override
        public void onItemClick(View view, int i, int id) {
            if (id != 100) {
                if (id != 102) {
                    return;
                }
                new CleanThresholdDialogFragment().showHost(NotificationSettingActivity.this, "CleanThresholdDialogFragment");
            } else {
                new ReminderFrequencyDialogFragment().showHost(NotificationSettingActivity.this, "ReminderFrequencyDialogFragment");
            }
        }
    };
    /**
     * Reads every setting fresh and installs a new ListAdapter, so the same method serves first
     * display and refresh after a change. Rows appear in a fixed order: frequency, phone boost,
     * CPU cooler, battery saver, APK install, uninstalled apps. The frequency row gets
     * itemClickListener and each toggle row gets toggleListener.
     */
    public final void loadSettingItems() {
        ArrayList<BaseListItem> arrayList = new ArrayList<>();
        String frequencyTitle = getString(StringResources.title_junk_reminder_frequency);
        // Id 100 is the value itemClickListener matches to open the frequency dialog.
        ClickableListItem clickableListItem = new ActionListItem(this, 100, frequencyTitle);
        String[] stringArray = getResources().getStringArray(ArrayIds.desc_junk_reminder_frequency);
        Context context = ReminderNotifier.getInstance(this).context;
        // The stored value is a position in desc_junk_reminder_frequency and defaults to 1 when
        // nothing was saved, so with no saved value the row comment is the array's second entry.
        int frequencyIndex = ReminderPreferences.PREFS.getInt(context, "frequency_junk_clean_reminder", 1);
        // Guards the array lookup: with four entries the last valid index is 3, so a stored 4
        // fails 4 <= 3, the row shows no comment and a debug line is logged instead.
        if (frequencyIndex <= stringArray.length - 1) {
            clickableListItem.setComment(stringArray[frequencyIndex]);
        } else {
            logger.debug("frequencyIdx out of bounds!");
        }
        clickableListItem.setThinkItemClickListener(this.itemClickListener);
        arrayList.add(clickableListItem);
        // 100 + 3 is 103, the id toggleListener maps to "phone_boost_reminder_enabled"; this key
        // is read with a default of true, as are the CPU, battery and uninstall keys below.
        ToggleListItem actionListItem = new ToggleListItem(this, 100 + 3, getString(StringResources.title_phone_boost_reminder),     ReminderPreferences.PREFS.getBoolean(ReminderNotifier.getInstance(this).context, "phone_boost_reminder_enabled", true));
        actionListItem.setComment(getString(StringResources.comment_memory_reminder));
        actionListItem.setToggleButtonClickListener(this.toggleListener);
        arrayList.add(actionListItem);
        ToggleListItem actionListItem2 = new ToggleListItem(this, 104, getString(StringResources.title_cpu_cooler_reminder),     ReminderPreferences.PREFS.getBoolean(ReminderNotifier.getInstance(this).context, "cpu_cooler_reminder_enabled", true));
        actionListItem2.setComment(getString(StringResources.comment_cpu_reminder));
        actionListItem2.setToggleButtonClickListener(this.toggleListener);
        arrayList.add(actionListItem2);
        ToggleListItem actionListItem3 = new ToggleListItem(this, 105, getString(StringResources.title_battery_saver),     ReminderPreferences.PREFS.getBoolean(ReminderNotifier.getInstance(this).context, "battery_saver_reminder_enabled", true));
        actionListItem3.setComment(getString(StringResources.comment_battery_reminder));
        actionListItem3.setToggleButtonClickListener(this.toggleListener);
        arrayList.add(actionListItem3);
        // Row 106 takes its initial state from ReminderNotifier.isApkInstallReminderEnabled rather
        // than from a direct preference read like the other toggle rows.
        ToggleListItem actionListItem4 = new ToggleListItem(this, 106, getString(StringResources.title_junk_clean_reminder_app_install), ReminderNotifier.getInstance(this).isApkInstallReminderEnabled());
        actionListItem4.setComment(getString(StringResources.comment_junk_clean_reminder_app_install));
        actionListItem4.setToggleButtonClickListener(this.toggleListener);
        arrayList.add(actionListItem4);
        ToggleListItem actionListItem5 = new ToggleListItem(this, 107, getString(StringResources.title_junk_clean_reminder_app_uninstall),     ReminderPreferences.PREFS.getBoolean(ReminderNotifier.getInstance(this).context, "uninstalled_apps_enabled", true));
        actionListItem5.setComment(getString(StringResources.comment_junk_clean_reminder_app_uninstall));
        actionListItem5.setToggleButtonClickListener(this.toggleListener);
        arrayList.add(actionListItem5);
        ThinkList thinkList = findViewById(IdResources.tl_enable);
        ListAdapter listAdapter = new ListAdapter(arrayList);
        thinkList.setAdapter(listAdapter);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view is set before any lookup, and loadSettingItems runs last because it
        // needs tl_enable from this layout.
        setContentView(LayoutResources.activity_notification_setting);
        TitleBar titleBar = findViewById(IdResources.title_bar);
        TitleBar.Configurer configure = titleBar.getConfigure();
        configure.setTitle(TitleBar.TitleMode.View, titleBar.getContext().getString(StringResources.title_notification_setting));
        configure.setBackButton(new NotificationSettingCloseListener(this));
        titleBar.elevation = 0.0f;
        configure.apply();
        loadSettingItems();
    }
    /**
     * Lists every desc_junk_reminder_size entry as an item whose id equals its array position. A
     * pick stores the position as the junk size index in MireRiaConfig and asks the host to
     * rebuild its rows.
     */
    public static class CleanThresholdDialogFragment extends AlertDialogFragment<NotificationSettingActivity> {
        @Override
        public Dialog onCreateDialog(Bundle bundle) {
            ArrayList<AlertDialogFragment.ListItem> arrayList = new ArrayList<>();
            String[] stringArray = getResources().getStringArray(ArrayIds.desc_junk_reminder_size);
            for (int i = 0; i < stringArray.length; i++) {
                arrayList.add(new AlertDialogFragment.ListItem(i, stringArray[i]));
            }
            Builder builder = new Builder(getActivity());
            builder.setTitle(StringResources.title_junk_clean_reminder_size_threshold);
            DialogInterface.OnClickListener dialogInterfaceOnClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The host is looked up when the click arrives; if the fragment no longer has
                    // an activity, the click is dropped and nothing is stored.
                    NotificationSettingActivity activity = (NotificationSettingActivity) CleanThresholdDialogFragment.this.getActivity();
                    if (activity == null) {
                        return;
                    }
                    // Only positions 0 to 3 are handled, so any further array entries do nothing
                    // when picked. The position itself is passed to setRemindCleanJunkSizeIndex.
                    if (i == 0) {
                        MireRiaConfig.setRemindCleanJunkSizeIndex(activity, 0);
                        // refreshSettings runs on the activity returned by getActivity(), so it
                        // targets the current host rather than a stored reference.
                        NotificationSettingActivity.refreshSettings(activity);
                        AnalyticsTracker instance = AnalyticsTracker.getInstance();
                        HashMap<String, String> hashMap = new HashMap<>();
                        // The chosen position is put into the map as its decimal string, e.g. "2"
                        // for the third entry.
                        hashMap.put("junk_clean_reminder_size", String.valueOf(0));
                        instance.checkInitialized();
                    } else if (i == 1) {
                        MireRiaConfig.setRemindCleanJunkSizeIndex(activity, 1);
                        NotificationSettingActivity.refreshSettings(activity);
                        AnalyticsTracker instance = AnalyticsTracker.getInstance();
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("junk_clean_reminder_size", String.valueOf(1));
                        instance.checkInitialized();
                    } else if (i == 2) {
                        MireRiaConfig.setRemindCleanJunkSizeIndex(activity, 2);
                        NotificationSettingActivity.refreshSettings(activity);
                        AnalyticsTracker instance = AnalyticsTracker.getInstance();
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("junk_clean_reminder_size", String.valueOf(2));
                        instance.checkInitialized();
                    } else if (i == 3) {
                        MireRiaConfig.setRemindCleanJunkSizeIndex(activity, 3);
                        NotificationSettingActivity.refreshSettings(activity);
                        AnalyticsTracker instance = AnalyticsTracker.getInstance();
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("junk_clean_reminder_size", String.valueOf(3));
                        instance.checkInitialized();
                    }
                }
            };
            // Items and the click listener are handed over as builder fields, with no icon loader,
            // before create() builds the dialog.
            builder.listItems = arrayList;
            builder.listListener = dialogInterfaceOnClickListener;
            builder.iconLoader = null;
            return builder.create();
        }
    }
    /**
     * Lists the same desc_junk_reminder_frequency array that loadSettingItems reads for the
     * frequency row comment, one item per entry with id equal to its position. A pick passes the
     * position to setMireRiaFrequency on the ReminderNotifier singleton, then rebuilds the host
     * list.
     */
    public static class ReminderFrequencyDialogFragment extends AlertDialogFragment<NotificationSettingActivity> {
        @Override
        public Dialog onCreateDialog(Bundle bundle) {
            ArrayList<AlertDialogFragment.ListItem> arrayList = new ArrayList<>();
            String[] stringArray = getResources().getStringArray(ArrayIds.desc_junk_reminder_frequency);
            for (int i = 0; i < stringArray.length; i++) {
                arrayList.add(new AlertDialogFragment.ListItem(i, stringArray[i]));
            }
            Builder builder = new Builder(getActivity());
            builder.setTitle(StringResources.title_junk_reminder_frequency);
            DialogInterface.OnClickListener dialogInterfaceOnClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // As in the size dialog, a click that arrives after the fragment has lost its
                    // activity is ignored.
                    NotificationSettingActivity activity = (NotificationSettingActivity) ReminderFrequencyDialogFragment.this.getActivity();
                    if (activity == null) {
                        return;
                    }
                    // Only positions 0 to 3 reach setMireRiaFrequency. The list is refreshed
                    // after each store.
                    if (i == 0) {
                        ReminderNotifier.getInstance(activity).setMireRiaFrequency(0);
                        NotificationSettingActivity.refreshSettings(activity);
                        AnalyticsTracker instance = AnalyticsTracker.getInstance();
                        HashMap<String, String> hashMap = new HashMap<>();
                        // The picked position goes into the map as a string, e.g. "0" for the
                        // first entry.
                        hashMap.put("junk_clean_reminder_frequency", String.valueOf(0));
                        instance.checkInitialized();
                    } else if (i == 1) {
                        ReminderNotifier.getInstance(activity).setMireRiaFrequency(1);
                        NotificationSettingActivity.refreshSettings(activity);
                        AnalyticsTracker instance = AnalyticsTracker.getInstance();
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("junk_clean_reminder_frequency", String.valueOf(1));
                        instance.checkInitialized();
                    } else if (i == 2) {
                        ReminderNotifier.getInstance(activity).setMireRiaFrequency(2);
                        NotificationSettingActivity.refreshSettings(activity);
                        AnalyticsTracker instance = AnalyticsTracker.getInstance();
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("junk_clean_reminder_frequency", String.valueOf(2));
                        instance.checkInitialized();
                    } else if (i == 3) {
                        ReminderNotifier.getInstance(activity).setMireRiaFrequency(3);
                        NotificationSettingActivity.refreshSettings(activity);
                        AnalyticsTracker instance = AnalyticsTracker.getInstance();
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("junk_clean_reminder_frequency", String.valueOf(3));
                        instance.checkInitialized();
                    }
                }
            };
            builder.listItems = arrayList;
            builder.listListener = dialogInterfaceOnClickListener;
            builder.iconLoader = null;
            return builder.create();
        }
    }
}
