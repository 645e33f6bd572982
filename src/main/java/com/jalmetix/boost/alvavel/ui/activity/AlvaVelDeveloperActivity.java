/*
 * Developer screen with a single switch that stores the show_debug_info flag. onCreate sets up the
 * title bar and its back listener, and builds one ToggleItem whose starting state comes from
 * AlvaVelConfig.isShowDebugInfo. It attaches the shared listener to that item and binds the
 * one-item list to the ThinkList view.
 */
package com.jalmetix.boost.alvavel.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.view.TitleBar;

import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.ui.activity.BaseActivity;
import app.alvavel.AlvaVelConfig;
import app.alvavel.ui.listener.AlvaVelDeveloperBackListener;
import app.kit.common.ui.list.ToggleItem;
import common.text.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AlvaVelDeveloperActivity extends BaseActivity {

    /**
     * Only item id 1, the debug toggle built in onCreate, has its new state saved; canToggle lets
     * every toggle change.
     */
    public final ToggleItem.ToggleButtonClickListener DEBUG_TOGGLE_LISTENER = new ToggleItem.ToggleButtonClickListener() {
        @Override
        public void onToggleButtonClick(View view, int position, int itemId, boolean isOn) {
            if (itemId == 1) {
                AlvaVelConfig.config.setBoolean(AlvaVelDeveloperActivity.this, "show_debug_info", isOn);
            }
        }

        @Override
        public boolean canToggle(View view, int position, int itemId, boolean isOn) {
            return true;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activity_similar_photo_developer);

        TitleBar titleBar = (TitleBar)findViewById(IdRes.title_bar);
        TitleBar.Configurer titleConfig = titleBar.getConfigure();
        titleConfig.setTitle(TitleBar.TitleMode.View, titleBar.getContext().getString(StringResources.title_similar_photo_cleaner));
        titleConfig.setBackButton(new AlvaVelDeveloperBackListener(this));
        titleConfig.apply();

        List thinkItemList = new ArrayList<>();
        // The id 1 here must match the id checked in DEBUG_TOGGLE_LISTENER, or flipping the switch
        // would not be saved.
        ToggleItem debugToggleItem = new ToggleItem(this, 1, "Show Debug Info", AlvaVelConfig.isShowDebugInfo(this));
        debugToggleItem.setToggleButtonClickListener(DEBUG_TOGGLE_LISTENER);
        thinkItemList.add(debugToggleItem);

        ThinkList thinkList = (ThinkList) findViewById(IdRes.tl_main);
        StringUtils.bindItems(thinkItemList, thinkList);
    }
}
