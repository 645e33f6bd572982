/*
 * Debug settings screen with one toggle that turns off the floating window used during app
 * stopping. The toggle starts from BatterySaverPrefs.isFloatingWindowHidden, the same check
 * HibernateAppActivity runs before drawing the overlay. Each change writes
 * hide_floating_window_enabled through BatterySaverPrefs.prefs.
 */
package com.jalmetix.boost.batterysaver.ui.activity;

import android.os.Bundle;
import android.view.View;

import app.lib.common.ui.thinklist.ToggleItem;
import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.batterysaver.BatterySaverPrefs;
import app.ui.battery.FinishClickListener;
import app.ui.activity.BaseActivity;
import lib.helper.shared.util.StringUtils;

import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.view.TitleBar;

import java.util.ArrayList;

public class HibernateDeveloperActivity extends BaseActivity {
    public final ToggleItem.OnToggleClickListener hideFloatingWindowListener = new ToggleItem.OnToggleClickListener() {

        @Override
        public boolean onInterceptClick(View v, int index, int itemId, boolean isOn) {
            return true;
        }

        @Override
        public void onToggleChanged(View v, int index, int itemId, boolean isOn) {
            // Item id 1 is the id given to the toggle in onCreate. Any other id is ignored.
            switch (itemId) {
                case 1:
                    BatterySaverPrefs.prefs.putBoolean(HibernateDeveloperActivity.this, "hide_floating_window_enabled", isOn);
                    break;
            }
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_hibernate_developer);


        TitleBar titleBar = findViewById(IdRes.title_bar);
        TitleBar.Configurer configure = titleBar.getConfigure();
        configure.setTitle(TitleBar.TitleMode.View, getString(StringResources.title_battery_saver));
        configure.setBackButton(new FinishClickListener(this));
        configure.apply();

        // The raw list holds the toggle rows, and bindList renders them into the ThinkList.
        ArrayList items = new ArrayList<>();
        ToggleItem hideFloatingWindowListItem = new ToggleItem(this, 1, "Hide Floating Window", BatterySaverPrefs.isFloatingWindowHidden(this));
        hideFloatingWindowListItem.setToggleButtonClickListener(hideFloatingWindowListener);
        items.add(hideFloatingWindowListItem);

        ThinkList thinkList = findViewById(IdRes.tl_main);
        StringUtils.bindList(items, thinkList);
    }
}
