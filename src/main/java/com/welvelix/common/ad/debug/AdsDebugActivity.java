/*
 * Builds a debug settings screen from a list of items: four toggles that write ad-config booleans
 * through CommonUtils, and three text rows that either clear that config or open the
 * provider-status and test-ads screens. Each item carries a numeric id, and the two shared
 * listener fields route clicks by that id, so an id given in onCreate must match a case in the
 * matching listener. Toggle states are read from the config once in onCreate and written back on
 * each tap.
 */
package com.welvelix.common.ad.debug;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.view.TitleBar;

import app.ads2.AdLayoutIds;
import app.ads2.AdResourceIds;
import ads.debug.AdsDebugCloseListener;
import app.ui.tab.ThemedActivity;
import lib.base.common.ui.listitem.TextItem;
import common.ui.list.ThinkItem;
import lib.base.common.ui.listitem.ToggleItem;
import lib.helper.shared.util.StringUtils;
import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 调试页面
 */
public class AdsDebugActivity extends ThemedActivity {
    /**
     * Shared by all four toggle items. Returning true from shouldToggle lets every tap flip the
     * switch before onToggleButtonClick stores the new state.
     */
    public ToggleItem.ToggleButtonClickListener toggleListener = new ToggleItem.ToggleButtonClickListener() {

        @Override
        public boolean shouldToggle(View view, int position, int id, boolean isOn) {
            return true;
        }

        @Override
        public void onToggleButtonClick(View view, int position, int id, boolean isOn) {
            switch (id) {
                // Ends the app's own process right after saving, so the test-ad choice is only
                // read again when the app starts fresh.
                case 1:
                    //use test ad
                    CommonUtils.putAdConfigBoolean(AdsDebugActivity.this, "use_test_ad", isOn);
                    android.os.Process.killProcess(android.os.Process.myPid());
                    break;
                case 2:
                    //always show ads
                    CommonUtils.putAdConfigBoolean(AdsDebugActivity.this, "always_show_ads", isOn);
                    break;
                case 3:
                    //show toast when show ad
                    CommonUtils.putAdConfigBoolean(AdsDebugActivity.this, "show_toast_when_show_ad", isOn);
                    break;
                // Ids with no case here, such as 4, 5 and 7, are ignored; those belong to text
                // items handled by itemClickListener.
                case 6:
                    CommonUtils.putAdConfigBoolean(AdsDebugActivity.this, "install_from_gp_limit", isOn);
                    break;
            }
        }
    };

    /**
     * Handles the text rows. Ids 4, 5 and 7 here match the TextItem ids created in onCreate.
     */
    public ThinkItem.ItemClickListener itemClickListener = new ThinkItem.ItemClickListener() {
        @Override
        public void onItemClick(View view, int position, int id) {
            switch (id) {
                case 4: {
                    //clear data
                    SharedPreferences.Editor editor = CommonUtils.getAdConfigEditor(AdsDebugActivity.this);
                    if (editor != null) {
                        editor.clear();
                        // commit writes synchronously, which matters because the process is killed
                        // a few lines later and an asynchronous write could be lost.
                        editor.commit();
                    }
                    Toast.makeText(AdsDebugActivity.this, "Cleared!", Toast.LENGTH_SHORT).show();

                    android.os.Process.killProcess(android.os.Process.myPid());
                    break;
                }
                case 5: {
                    Intent statusIntent = new Intent(AdsDebugActivity.this, AdProviderStatusActivity.class);
                    startActivity(statusIntent);
                    break;
                }
                case 7: {
                    Intent statusIntent = new Intent(AdsDebugActivity.this, AdsDebugTestAdsActivity.class);
                    startActivity(statusIntent);
                    break;
                }

            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AdLayoutIds.activity_ads_debug_page);

        TitleBar titleBar = (TitleBar) findViewById(AdResourceIds.title_bar);
        TitleBar.Configurer titleBarConfigure = titleBar.getConfigure();
        titleBarConfigure.setTitle(TitleBar.TitleMode.View, "Ads Debug");
        titleBarConfigure.setBackButton(new AdsDebugCloseListener(this));
        titleBarConfigure.apply();

        // Items are added to this list in the order they are passed to bindList: the four toggles
        // first, then the three text rows.
        List<ThinkItem> thinkItemList = new ArrayList<>();
        ToggleItem item1 = new ToggleItem(this, 1, "Use Test Ads", CommonUtils.getAdConfigBoolean(this, "use_test_ad", false));
        item1.setToggleButtonClickListener(toggleListener);
        thinkItemList.add(item1);

        ToggleItem item2 = new ToggleItem(this, 2, "Always Show Ads", CommonUtils.getAdConfigBoolean(this, "always_show_ads", false));
        item2.setToggleButtonClickListener(toggleListener);
        thinkItemList.add(item2);

        ToggleItem item3 = new ToggleItem(this, 3, "Show Toast When Show Ad", CommonUtils.getAdConfigBoolean(this, "show_toast_when_show_ad", false));
        item3.setToggleButtonClickListener(toggleListener);
        thinkItemList.add(item3);

        // Unlike the other three toggles, this one reads as on when the key has never been stored,
        // so clearing the config returns it to on.
        ToggleItem item6 = new ToggleItem(this, 6, "Install From GP Limited", CommonUtils.getAdConfigBoolean(this, "install_from_gp_limit", true));
        item6.setToggleButtonClickListener(toggleListener);
        thinkItemList.add(item6);

        ThinkItem clearDataItem = new TextItem(this, 4, "Clear Ad Config Data");
        clearDataItem.setThinkItemClickListener(itemClickListener);
        thinkItemList.add(clearDataItem);

        ThinkItem statusItem = new TextItem(this, 5, "AdProvider Status");
        statusItem.setThinkItemClickListener(itemClickListener);
        thinkItemList.add(statusItem);

        ThinkItem testAdsItem = new TextItem(this, 7, "Test Ads");
        testAdsItem.setThinkItemClickListener(itemClickListener);
        thinkItemList.add(testAdsItem);

        ThinkList thinkList = (ThinkList) findViewById(AdResourceIds.tlv_diagnostic);
        StringUtils.bindList(thinkItemList, thinkList);
    }
}
