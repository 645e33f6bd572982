package com.jalmetix.boost.antivirus.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.view.TitleBar;

import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.antivirus.realtime.AntivirusPrefs;
import lib.boost.app.antivirus.ui.activity.IgnoreListClickListener;
import lib.boost.app.antivirus.ui.activity.SettingsBackListener;
import app.ui.activity.BaseActivity;
import lib.think.common.ui.list.ActionListItem;
import lib.think.common.ui.list.ClickableListItem;
import lib.think.common.ui.list.ListAdapter;
import lib.think.common.ui.list.ListItem;
import lib.think.common.ui.list.ToggleListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings screen: item 1 toggles realtime protection, item 2 opens the ignore list.
 */
public class AntivirusSettingsActivity extends BaseActivity {

    public final ToggleListItem.ToggleButtonClickListener toggleClickListener = new ToggleListItem.ToggleButtonClickListener() {
        @Override
        public boolean canToggle(View view, int position, int itemId, boolean isOn) {
            return true;
        }

        @Override
        public void onToggleChanged(View view, int position, int itemId, boolean toggleState) {
            // The preference is written on every change. canToggle never vetoes, so the switch and
            // the stored value stay in step.
            if (itemId == 1) { // Realtime protection
                AntivirusPrefs.setRealtimeMonitorEnabled(AntivirusSettingsActivity.this, toggleState);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_antivirus_settings);
        TitleBar.Configurer configure = ((TitleBar) findViewById(IdRes.title_bar)).getConfigure();
        configure.setTitle(TitleBar.TitleMode.View, getString(StringResources.title_antivirus_settings));
        configure.setBackButton(new SettingsBackListener(this));
        configure.apply();
        List<ListItem> items = new ArrayList<>();
        // The initial state comes from the stored preference, so the switch shows the current
        // setting each time the screen opens.
        ToggleListItem itemRealtimeProtection = new ToggleListItem(this, 1,
                this.getString(StringResources.text_realtime_protection),
                AntivirusPrefs.isRealtimeMonitorEnabled(this));
        itemRealtimeProtection.setToggleButtonClickListener(toggleClickListener);
        itemRealtimeProtection.setComment(this.getString(StringResources.text_realtime_protection_details));

        ClickableListItem itemIgnoreList = new ActionListItem(this, 2,
                this.getString(StringResources.title_ignore_list));
        // Item 2 has its own click listener, so the toggle listener only needs to handle id 1.
        itemIgnoreList.setThinkItemClickListener(new IgnoreListClickListener(this));

        items.add(itemRealtimeProtection);
        items.add(itemIgnoreList);

        ListAdapter listAdapter = new ListAdapter(items);
        ((ThinkList) findViewById(IdRes.tl_main)).setAdapter(listAdapter);
    }

}
