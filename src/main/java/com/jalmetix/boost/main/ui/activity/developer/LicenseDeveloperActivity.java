/*
 * Debug screen that reuses the ads-debug layout, sets an empty title and a back button handled by
 * LicenseDeveloperCloseListener, and fills the diagnostic list with one action row labelled "Clear
 * cached license". The row carries id 1 and sends its clicks to itemClickListener, which receives
 * that id as thinkItemId.
 */
package com.jalmetix.boost.main.ui.activity.developer;

import android.os.Bundle;
import android.view.View;

import com.welvelix.common.ui.view.TitleBar;

import app.IdRes;
import app.LayoutRes;
import app.ui.activity.BaseActivity;
import app.ui.listener.developer.LicenseDeveloperCloseListener;
import core.common.base.ui.list.ActionListItem;
import core.common.base.ui.list.ClickableListItem;
import common.text.StringUtils;

import java.util.ArrayList;

public class LicenseDeveloperActivity extends BaseActivity {

    public ClickableListItem.ItemClickListener itemClickListener = new ClickableListItem.ItemClickListener() {
        @Override
        public void onThinkItemClick(View view, int positionInList, int thinkItemId) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activity_ads_debug);

        TitleBar titleBar = findViewById(IdRes.title_bar);
        TitleBar.Configurer currentConfigure = titleBar.getConfigure();
        currentConfigure.setTitle(TitleBar.TitleMode.View, "");
        currentConfigure.setBackButton(new LicenseDeveloperCloseListener(this));
        currentConfigure.apply();

        // Items are added in display order; StringUtils.bindItems receives the list together with
        // the tlv_diagnostic view.
        ArrayList listNetworkAdItems = new ArrayList<>();

        ClickableListItem cacheLicense = new ActionListItem(this, 1, "Clear cached license");
        cacheLicense.setThinkItemClickListener(itemClickListener);
        listNetworkAdItems.add(cacheLicense);

        StringUtils.bindItems(listNetworkAdItems, findViewById(IdRes.tlv_diagnostic));
    }

}
