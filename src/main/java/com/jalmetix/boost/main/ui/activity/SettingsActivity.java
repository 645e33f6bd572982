/*
 * Builds the main settings screen as two lists: advanced features on tl_advanced and general
 * options on tl_general. Both are rebuilt from stored preferences and manager state on every
 * onStart, so values changed in sub-screens show when the user returns. Clicks on action rows go
 * through itemClickListener, which opens sub-screens, pins a boost shortcut or shows the
 * temperature unit dialog. Toggle rows go through toggleClickListener, which can veto a toggle in
 * onBeforeToggle and saves the change in onToggle. The two nested dialog fragments write their
 * result and then call the static refresh helpers to rebuild the affected list on the host
 * activity.
 */
package com.jalmetix.boost.main.ui.activity;

import app.ui.mvp.base.MvpView;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.jalmetix.boost.antivirus.ui.activity.AntivirusSettingsActivity;
import com.jalmetix.boost.lanrilor.ui.activity.LanriLorSettingActivity;
import com.jalmetix.boost.main.ui.presenter.SettingsPresenter;
import com.jalmetix.boost.dortero.receiver.ShortcutReceiver;
import com.jalmetix.boost.dortero.ui.activity.DorteRoActivity;
import com.jalmetix.boost.toolbar.ui.activity.ToolbarSettingActivity;
import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.view.TitleBar;
import com.welvelix.wifimaster.main.ui.activity.AboutActivity;

import app.DrawableRes;
import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.torrenor.TorreNorManager;
import app.torrenor.TorreNorSettings;
import app.util.AppPrefs;
import app.ui.activity.BaseActivity;
import app.config.JalmeTixManager;
import app.lockscreen.LockScreenController;
import app.lockscreen.LockScreenPrefs;
import app.tallarix.monitor.TemperatureConverter;
import app.torrenor.dialog.TorreNorDialog;
import app.ui.listener.SettingsCloseListener;
import app.dortero.task.ShortcutCreator;
import app.toolbar.prefs.ToolbarPrefs;
import app.startup.helper.RemoteConfigReader;
import app.tracking.AnalyticsTracker;
import app.ui.dialog.AlertDialogFragment;
import app.common.core.ui.list.ActionListItem;
import app.common.core.ui.list.ClickableListItem;
import app.common.core.ui.list.ListAdapter;
import app.common.core.ui.list.ListItem;
import app.common.core.ui.list.ToggleListItem;
import common.ui.mvp.annotation.PresenterBinding;
import common.ui.mvp.view.BaseView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@PresenterBinding(SettingsPresenter.class)
public class SettingsActivity extends BaseActivity<MvpView> implements BaseView {

    /**
     * Row ids only need to differ within one listener's switch: 6 serves the shortcut action row,
     * matched only by itemClickListener, and the lock screen toggle row, matched only by
     * toggleClickListener.
     */
    private static final int ITEM_ID_CHARGE_MONITOR = 1;
    private static final int ITEM_ID_ENABLE_AUTO_BOOST = 2;
    private static final int ITEM_ID_TOOLBAR = 3;
    private static final int ITEM_ID_NOTIFICATION_SETTING = 4;
    private static final int ITEM_ID_ANTIVIRUS_SETTINGS = 5;
    private static final int ITEM_ID_SHORTCUT_BOOST = 6;
    private static final int ITEM_ID_SMART_LOCK_SCREEN = 6;

    private static final int ITEM_ID_TEMPERATURE_UNIT = 101;
    private static final int ITEM_ID_ABOUT = 103;

    /**
     * Receives both steps of a toggle tap: onBeforeToggle decides whether it may happen, and
     * onToggle applies it by item id; ids missing from a switch fall through with no effect.
     */
    public final ToggleListItem.ToggleButtonClickListener toggleClickListener = new ToggleListItem.ToggleButtonClickListener() {
        @Override
        public boolean onBeforeToggle(View view, int position, int itemId, boolean isOn) {
            // Only the lock screen row can be vetoed; every other row returns true and toggles
            // normally.
            switch (itemId) {
                case ITEM_ID_SMART_LOCK_SCREEN: {
                    // Because false is returned, the switch does not flip off here; the list is
                    // rebuilt by DisableLockScreenDialogFragment.onDisabled once the dialog has
                    // disabled the feature.
                    if (isOn) {
                        // request disabling Smart Lock Screen
                        DisableLockScreenDialogFragment fragment = new DisableLockScreenDialogFragment();
                        fragment.showHost(SettingsActivity.this, "DisableLockScreenDialogFragment");
                        // disable toggling
                        return false;
                    }
                    break;
                }
            }

            return true;
        }

        @Override
        public void onToggle(View view, int position, int itemId, boolean isOn) {
            switch (itemId) {
                case ITEM_ID_ENABLE_AUTO_BOOST: {
                    // Enabling goes through TorreNorManager. Disabling writes the setting
                    // directly using the manager's context.
                    if (isOn) {
                        TorreNorManager.getInstance(SettingsActivity.this).enableTorreNor();
                    }
                    else {
                        TorreNorSettings.setTorreNorEnabled(TorreNorManager.getInstance(SettingsActivity.this).context, false);
                        AnalyticsTracker analyticsTracker = AnalyticsTracker.getInstance();
                        new HashMap<>().put("where", "OpenSetting");
                        analyticsTracker.checkInitialized();
                    }
                    break;
                }
                case ITEM_ID_SMART_LOCK_SCREEN: {
                    // Only the on state is written here; turning it off is left to the disable
                    // dialog started from onBeforeToggle.
                    if (isOn) {
                        Context context = LockScreenController.getInstance(SettingsActivity.this).context;
                        // Written with the lock screen controller's context under the same
                        // "enabled_v2" key that the list reads, with a default of true.
                        LockScreenPrefs.prefs.setBoolean(context, "enabled_v2", true);
                    }
                    break;
                }
            }
        }
    };

    /**
     * Dispatches action-row clicks by item id; toggle rows and any unlisted id do nothing here.
     */
    public final ClickableListItem.ItemClickListener itemClickListener = new ClickableListItem.ItemClickListener() {
        @Override
        public void onItemClick(View view, int position, int itemId) {
            switch (itemId) {
                case ITEM_ID_CHARGE_MONITOR: {
                    Intent intent = new Intent(SettingsActivity.this, LanriLorSettingActivity.class);
                    startActivity(intent);
                    break;
                }
                case ITEM_ID_TOOLBAR: {
                    Intent intent = new Intent(SettingsActivity.this, ToolbarSettingActivity.class);
                    startActivity(intent);
                    break;
                }
                case ITEM_ID_NOTIFICATION_SETTING: {
                    Intent intent = new Intent(SettingsActivity.this, NotificationSettingActivity.class);
                    startActivity(intent);
                    break;
                }
                case ITEM_ID_ANTIVIRUS_SETTINGS: {
                    Intent intent = new Intent(SettingsActivity.this, AntivirusSettingsActivity.class);
                    startActivity(intent);
                    break;
                }
                // Below API 26 (O), ShortcutCreator.addShortcut does the work. From API 26 the
                // pinned-shortcut API is used, and if the launcher does not support pin requests
                // nothing happens and no message is shown.
                case ITEM_ID_SHORTCUT_BOOST: {
                    ShortcutCreator shortcutCreator = new ShortcutCreator(SettingsActivity.this);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        shortcutCreator.addShortcut(shortcutCreator.context);
                    }
                    else {
                        Context context = shortcutCreator.context;
                        if (ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
                            ShortcutCreator.LOGGER.debug("add by ShortcutManagerCompat");
                            Intent intent = new Intent(context, DorteRoActivity.class);
                            intent.setAction(Intent.ACTION_VIEW);
                            // The shortcut opens DorteRoActivity with ACTION_VIEW and uses
                            // the fixed ID "boost".
                            ShortcutInfoCompat shortcutInfo = new ShortcutInfoCompat.Builder(context, "boost")
                                .setIcon(IconCompat.createWithResource(context, DrawableRes.img_shortcut_boost))
                                .setShortLabel(context.getString(StringResources.boost))
                                .setIntent(intent)
                                .build();
                            // ShortcutManagerCompat fires this IntentSender after the launcher
                            // pins the shortcut, delivering a broadcast to ShortcutReceiver.
                            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent
                            // across repeated taps.
                            ShortcutManagerCompat.requestPinShortcut(context, shortcutInfo,
                                PendingIntent.getBroadcast(context, 0,
                                    new Intent(context, ShortcutReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT)
                                    .getIntentSender());
                        }
                    }
                    break;
                }
                case ITEM_ID_TEMPERATURE_UNIT: {
                    // The fragment's click handler casts getActivity() back to SettingsActivity,
                    // so it has to be shown from this activity.
                    TemperatureUnitDialogFragment fragment = new TemperatureUnitDialogFragment();
                    fragment.showHost(SettingsActivity.this, "TemperatureUnitDialogFragment");
                    break;
                }
                case ITEM_ID_ABOUT: {
                    JalmeTixManager.getInstance().createCallback();
                    Intent intent = new Intent(SettingsActivity.this, AboutActivity.class);
                    startActivity(intent);
                    break;
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate only sets up the layout and title bar; the list content waits for onStart.
        setContentView(LayoutRes.activity_settings);
        TitleBar titleBar = findViewById(IdRes.title_bar);
        TitleBar.Configurer configure = titleBar.getConfigure();
        configure.setTitle(TitleBar.TitleMode.View, titleBar.getContext().getString(StringResources.settings));
        configure.setBackButton(new SettingsCloseListener(this));
        configure.apply();
    }

    @Override
    public void onStart() {
        // Both lists are rebuilt on each onStart rather than in onCreate, so returning from
        // ToolbarSettingActivity or another sub-screen shows the current toggle states and value
        // labels.
        super.onStart();

        buildAdvancedList();
        buildGeneralList();
    }

    /**
     * advanced features
     */
    public final void buildAdvancedList() {
        List<ListItem> listItems = new ArrayList<>();

        // The charge monitor, auto boost and lock screen rows appear only when RemoteConfigReader
        // enables them; the toolbar, notification, antivirus and shortcut rows are always listed.
        if (RemoteConfigReader.isLanriLorEnabled()) {
            ClickableListItem listItem = new ActionListItem(this, ITEM_ID_CHARGE_MONITOR, getString(StringResources.charge_monitor));
            listItem.setThinkItemClickListener(itemClickListener);
            listItems.add(listItem);
        }

        if (RemoteConfigReader.isTorreNorEnabled()) {
            // The toggle starts from TorreNorManager's current state, so a change made elsewhere
            // shows on the next onStart.
            ToggleListItem listItem = new ToggleListItem(this, ITEM_ID_ENABLE_AUTO_BOOST, getString(StringResources.title_auto_boost), TorreNorManager.getInstance(this).isTorreNorEnabled());
            listItem.setComment(getString(StringResources.enable_auto_boost_desc));
            listItem.setToggleButtonClickListener(toggleClickListener);
            listItems.add(listItem);
        }

        {
            ActionListItem listItem = new ActionListItem(this, ITEM_ID_TOOLBAR, getString(StringResources.title_toolbar));
            listItem.setThinkItemClickListener(itemClickListener);
            // The value label shows the on or off string from ToolbarPrefs and is refreshed only
            // when the list is rebuilt, for example after returning from the toolbar screen.
            listItem.setValue(ToolbarPrefs.isToolbarEnabled(this) ? getString(StringResources.th_thinklist_item_toggle_on) : getString(StringResources.th_thinklist_item_toggle_off));
            listItems.add(listItem);
        }

        {
            ActionListItem listItem = new ActionListItem(this, ITEM_ID_NOTIFICATION_SETTING, getString(StringResources.title_notification_setting));
            listItem.setThinkItemClickListener(itemClickListener);
            listItems.add(listItem);
        }

        {
            ActionListItem listItem = new ActionListItem(this, ITEM_ID_ANTIVIRUS_SETTINGS, getString(StringResources.title_antivirus_settings));
            listItem.setThinkItemClickListener(itemClickListener);
            listItems.add(listItem);
        }

        JalmeTixManager.getInstance().getListener();
        // Collections.emptyList() contains nothing, so this condition always holds and the
        // shortcut row is always added.
        if (!Collections.emptyList().contains(1)) {
            ActionListItem listItem = new ActionListItem(this, ITEM_ID_SHORTCUT_BOOST, getString(StringResources.title_shortcut_boost));
            listItem.setComment(getString(StringResources.comment_add_shortcut));
            listItem.setThinkItemClickListener(itemClickListener);
            listItems.add(listItem);
        }

        if (RemoteConfigReader.isLockScreenEnabled()) {
            // Reads "enabled_v2" with a default of true, so the lock screen shows as on until the
            // preference is written.
            ToggleListItem listItem = new ToggleListItem(this, ITEM_ID_SMART_LOCK_SCREEN, getString(StringResources.smart_lock_screen), LockScreenPrefs.prefs.getBoolean(this, "enabled_v2", true));
            listItem.setComment(getString(StringResources.enable_smart_lock_screen_desc));
            listItem.setToggleButtonClickListener(toggleClickListener);
            listItems.add(listItem);
        }

        // A new adapter replaces the old one on each call, so refreshAdvanced can simply call this
        // method again.
        ListAdapter listAdapter = new ListAdapter(listItems);
        ThinkList thinkList = findViewById(IdRes.tl_advanced);
        thinkList.setAdapter(listAdapter);
    }

    /**
     * Static entry used by DisableLockScreenDialogFragment to rebuild the advanced list on its
     * host.
     */
    public static void refreshAdvanced(SettingsActivity target) {
        target.buildAdvancedList();
    }


    /**
     * general features
     */
    public final void buildGeneralList() {
        List<ListItem> listItems = new ArrayList<>();

        {
            ActionListItem listItem = new ActionListItem(this, ITEM_ID_TEMPERATURE_UNIT, getString(StringResources.item_text_temperature_unit));
            // Any stored unit other than UNIT_CELSIUS shows as ℉, such as the value written by the
            // Fahrenheit choice in TemperatureUnitDialogFragment.
            listItem.setValue(AppPrefs.getTemperatureUnit(this) == TemperatureConverter.UNIT_CELSIUS ? "℃" : "℉");
            listItem.setThinkItemClickListener(itemClickListener);
            listItems.add(listItem);
        }

        {
            ActionListItem listItem = new ActionListItem(this, ITEM_ID_ABOUT, getString(StringResources.about));
            listItem.setThinkItemClickListener(itemClickListener);
            listItems.add(listItem);
        }

        ListAdapter listAdapter = new ListAdapter(listItems);
        ThinkList thinkList = findViewById(IdRes.tl_general);
        thinkList.setAdapter(listAdapter);
    }

    /**
     * Static entry used by TemperatureUnitDialogFragment after it saves a new unit.
     */
    public static void refreshGeneral(SettingsActivity target) {
        target.buildGeneralList();
    }

    /**
     * Disable dialog for the smart lock screen, based on TorreNorDialog; this subclass only
     * rebuilds the host's advanced list after disabling and supplies its "Setting" tag.
     */
    public static class DisableLockScreenDialogFragment extends TorreNorDialog {

        @Override
        public void onDisabled() {
            // refresh page
            SettingsActivity hostActivity = (SettingsActivity) getActivity();
            // getActivity returns null once the fragment is detached, so the refresh is skipped
            // then instead of failing on a missing host.
            if (hostActivity != null) {
                refreshAdvanced(hostActivity);
            }
        }

        @Override
        public String getWhereTag() {
            return "Setting";
        }

    }

    public static class TemperatureUnitDialogFragment extends AlertDialogFragment<SettingsActivity> {

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The ids 0 and 1 match the positions of the two rows, so the switch on which below
            // lines up with ℃ at 0 and ℉ at 1.
            ArrayList<AlertDialogFragment.ListItem> listItems = new ArrayList<>();

            {
                AlertDialogFragment.ListItem listItem = new AlertDialogFragment.ListItem(0, "℃");
                listItems.add(listItem);
            }
            {
                AlertDialogFragment.ListItem listItem = new AlertDialogFragment.ListItem(1, "℉");
                listItems.add(listItem);
            }

            Builder builder = new Builder(getActivity());
            builder.setTitle(StringResources.item_text_temperature_unit);
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SettingsActivity hostActivity = (SettingsActivity) getActivity();
                    // The click can arrive after the fragment has left its activity, in which case
                    // nothing is saved.
                    if (hostActivity == null) {
                        return;
                    }

                    switch (which) {
                        case 0: {
                            // Saves the unit and then rebuilds the general list, so the row's
                            // value label changes from ℉ to ℃ at once.
                            AppPrefs.prefs.setInt(hostActivity, "temperature_unit", TemperatureConverter.UNIT_CELSIUS);
                            refreshGeneral(hostActivity);
                            break;
                        }
                        case 1: {
                            AppPrefs.prefs.setInt(hostActivity, "temperature_unit", TemperatureConverter.UNIT_FAHRENHEIT);
                            refreshGeneral(hostActivity);
                            break;
                        }
                    }
                }
            };
            builder.listItems = listItems;
            builder.listListener = listener;
            builder.singleChoiceListener = null;

            return builder.create();
        }

    }

}
