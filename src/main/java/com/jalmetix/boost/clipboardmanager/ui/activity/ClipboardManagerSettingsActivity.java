/*
 * Builds a settings screen of three switches: clipboard monitoring, change notifications and a
 * privacy reminder. Each change is written back to ClipboardManagerConfig.settings. onCreate reads
 * the stored values to set each ToggleItem's starting state. It also gives every item the shared
 * mToggleListener, which tells the switches apart by the item ids 1, 2 and 3 assigned there.
 * Turning monitoring on or off also starts or detaches the ClipboardMonitor singleton at once, so
 * the stored flag and the live clipboard listener change together.
 */
package com.jalmetix.boost.clipboardmanager.ui.activity;

import android.content.ClipboardManager;
import android.os.Bundle;
import android.view.View;

import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.view.TitleBar;

import shared.boost.core.R;
import app.clipboard.manager.ClipboardMonitor;
import clipboard.manager.config.ClipboardManagerConfig;
import clipboard.manager.listener.FinishSettingsClickListener;
import app.ui.activity.BaseActivity;
import app.tracking.AnalyticsTracker;
import shared.common.base.ui.list.ListItem;
import shared.common.base.ui.list.ListItemAdapter;
import shared.common.base.ui.list.ToggleItem;

import java.util.ArrayList;

public class ClipboardManagerSettingsActivity extends BaseActivity {
    /**
     * Shared by all three items. The itemId passed in is the id given to the ToggleItem
     * constructor in onCreate, so the switch cases must match those ids; an id without a case is
     * ignored.
     */
    public final ToggleItem.ToggleButtonClickListener mToggleListener = new ToggleItem.ToggleButtonClickListener() {
        @Override public void onToggleChanged(View itemView, int itemGroupId, int itemId, boolean isChecked) {
            switch (itemId) {
                case 1: {
                    ClipboardManagerConfig.settings.setBoolean(ClipboardManagerSettingsActivity.this, "clipboard_manager_enabled", isChecked);
                    if (isChecked) {
                        // Start monitoring
                        ClipboardMonitor.getInstance(ClipboardManagerSettingsActivity.this).startMonitoring();
                    } else {
                        // Stop monitoring
                        ClipboardMonitor monitor = ClipboardMonitor.getInstance(ClipboardManagerSettingsActivity.this);
                        // Stopping removes the monitor's own clip listener from the system
                        // ClipboardManager directly. listening is reset only when a
                        // ClipboardManager exists, so with none it stays true.
                        if (monitor.listening) {
                            ClipboardManager clipboardManager = monitor.clipboardManager;
                            if (clipboardManager != null) {
                                clipboardManager.removePrimaryClipChangedListener(monitor.clipListener);
                                monitor.listening = false;
                            }
                        }
                    }

                    AnalyticsTracker.getInstance().checkInitialized();
                    break;
                }
                case 2: {
                    ClipboardManagerConfig.settings.setBoolean(ClipboardManagerSettingsActivity.this, "clipboard_change_notification_enabled", isChecked);
                    AnalyticsTracker.getInstance().checkInitialized();
                    break;
                }
                case 3: {
                    ClipboardManagerConfig.settings.setBoolean(ClipboardManagerSettingsActivity.this, "clipboard_privacy_reminder_enabled", isChecked);
                    AnalyticsTracker.getInstance().checkInitialized();
                    break;
                }
            }
        }

        // Returns true for every click; the setting itself is written in onToggleChanged.
        @Override public boolean onToggleClick(View itemView, int itemGroupId, int itemId, boolean isChecked) { return true; }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clipboard_manager_settings);

        TitleBar titleBar  = findViewById(R.id.title_bar);
        TitleBar.Configurer configure = titleBar.getConfigure();
        configure.setTitle(TitleBar.TitleMode.View, titleBar.getContext().getString(R.string.settings));
        configure.setBackButton(new FinishSettingsClickListener(this));
        configure.apply();

        ArrayList<ListItem> items = new ArrayList<>();
        // Item 1's starting state comes from ClipboardManagerConfig.isEnabled rather than a raw
        // key read. Items 2 and 3 read their keys directly and show as on when nothing has been
        // stored yet, since both defaults are true.
        ToggleItem item = new ToggleItem(this, 1, getString(R.string.text_monitor_clipboard), ClipboardManagerConfig.isEnabled(this));
        item.setToggleButtonClickListener(mToggleListener);
        items.add(item);

        item = new ToggleItem(this, 2, getString(R.string.text_clipboard_change_notification),
                ClipboardManagerConfig.settings.getBoolean(this, "clipboard_change_notification_enabled", true));
        item.setToggleButtonClickListener(mToggleListener);
        items.add(item);

        item = new ToggleItem(this, 3, getString(R.string.text_clipboard_privacy_reminder),
                ClipboardManagerConfig.settings.getBoolean(this, "clipboard_privacy_reminder_enabled", true));
        item.setToggleButtonClickListener(mToggleListener);
        items.add(item);

        ListItemAdapter adapter = new ListItemAdapter(items);

        ThinkList thinkList = findViewById(R.id.tl_main);
        thinkList.setAdapter(adapter);
    }
}
