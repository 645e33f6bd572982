/*
 * Call assistant hub made of three ThinkLists: blocking modes (unknown-number and all-call
 * toggles, plus whitelist and blacklist links), settings (block reminder and after-call alert
 * toggles) and a history link. Toggle items read their starting state from preferences, and
 * toggleListener writes changes back. Text items open screens through itemClickListener. The item
 * ids 101 to 104, 201, 202 and 301 are what the switch cases match on, so a new item needs a
 * matching case. Opening the screen also records a preference flag, and the block-history action
 * jumps straight to CallBlockHistoryActivity.
 */
package com.jalmetix.boost.belronia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.view.TitleBar;

import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.belronia.data.BelroNiaSettings;
import call.assistant.click.BelroNiaMainFinishListener;
import app.ui.activity.BaseActivity;
import app.tracking.AnalyticsTracker;
import common.ui.thinklist.TextThinkItem;
import common.ui.thinklist.ThinkItem;
import common.ui.thinklist.ThinkItemAdapter;
import common.ui.thinklist.ThinkItemBase;
import common.ui.thinklist.ToggleThinkItem;

import java.util.ArrayList;

public class BelroNiaMainActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activity_call_assistant_main);
        TitleBar titleBar = findViewById(IdRes.title_bar);
        TitleBar.Configurer configure = titleBar.getConfigure();
        configure.setTitle(TitleBar.TitleMode.View, titleBar.getContext().getString(StringResources.title_call_assistant));
        configure.setBackButton(new BelroNiaMainFinishListener(this));
        configure.apply();

        ArrayList<ThinkItemBase> thinkItems = new ArrayList<>();
        // Id 101 and the key "is_block_non_contacts_enabled", default false. Case 101 writes the
        // same key, so both must stay in sync.
        ToggleThinkItem nonContactThinkItem = new ToggleThinkItem(this, 101, getString(StringResources.text_unknown_numbers),
                BelroNiaSettings.prefs.getBoolean(this, "is_block_non_contacts_enabled", false));
        nonContactThinkItem.setComment(getString(StringResources.comment_block_except_contacts));
        nonContactThinkItem.setToggleButtonClickListener(toggleListener);
        thinkItems.add(nonContactThinkItem);

        // Id 102 pairs with the key "is_block_all_enabled" in case 102 in the same way.
        ToggleThinkItem allNumberThinkItem = new ToggleThinkItem(this, 102, getString(StringResources.text_all_calls),
                BelroNiaSettings.prefs.getBoolean(this, "is_block_all_enabled", false));
        allNumberThinkItem.setComment(getString(StringResources.comment_block_all_numbers));
        allNumberThinkItem.setToggleButtonClickListener(toggleListener);
        thinkItems.add(allNumberThinkItem);
        // Text items hold no state. Their ids 103, 104 and 301 are routed only by
        // itemClickListener.
        ThinkItem whiteListItem = new TextThinkItem(this, 103, getString(StringResources.title_white_list));
        whiteListItem.setComment(getString(StringResources.comment_never_block_whitelist_numbers));
        whiteListItem.setThinkItemClickListener(itemClickListener);
        thinkItems.add(whiteListItem);
        ThinkItem blackListItem = new TextThinkItem(this, 104, getString(StringResources.blacklist));
        blackListItem.setComment(getString(StringResources.comment_block_blacklist_numbers));
        blackListItem.setThinkItemClickListener(itemClickListener);
        thinkItems.add(blackListItem);
        ThinkItemAdapter thinkItemAdapter = new ThinkItemAdapter(thinkItems);
        ((ThinkList)findViewById(IdRes.tlv_blocker_modes)).setAdapter(thinkItemAdapter);

        ArrayList<ThinkItemBase> settingsThinkItems = new ArrayList<>();
        // Starts from BelroNiaSettings.isCallBlockerEnabled, the same check
        // BelroNiaService.blockCall makes before posting a reject notice.
        ToggleThinkItem callBlokerReminderItem = new ToggleThinkItem(this, 201, getString(StringResources.title_call_block_reminder),
                BelroNiaSettings.isCallBlockerEnabled(this));
        callBlokerReminderItem.setComment(getString(StringResources.comment_call_block));
        callBlokerReminderItem.setToggleButtonClickListener(toggleListener);
        settingsThinkItems.add(callBlokerReminderItem);
        // Starts from BelroNiaSettings.isCallIdleEnabled, which BelroNiaService checks before
        // showing or deferring the after-call alert.
        ToggleThinkItem callIdleItem = new ToggleThinkItem(this, 202, getString(StringResources.title_call_idle),
                BelroNiaSettings.isCallIdleEnabled(this));
        callIdleItem.setComment(getString(StringResources.comment_call_idle));
        callIdleItem.setToggleButtonClickListener(toggleListener);
        settingsThinkItems.add(callIdleItem);
        ThinkItemAdapter thinkItemAdapter1 = new ThinkItemAdapter(settingsThinkItems);
        ((ThinkList)findViewById(IdRes.tlv_settings)).setAdapter(thinkItemAdapter1);

        ArrayList<ThinkItemBase> incomeNumbersThinkItem = new ArrayList<>();
        ThinkItem callHistoryItem = new TextThinkItem(this, 301, getString(StringResources.call_block_history));
        callHistoryItem.setComment(getString(StringResources.comment_call_block_history));
        callHistoryItem.setThinkItemClickListener(itemClickListener);
        incomeNumbersThinkItem.add(callHistoryItem);
        ThinkItemAdapter thinkItemAdapter2 = new ThinkItemAdapter(incomeNumbersThinkItem);
        ((ThinkList)findViewById(IdRes.tlv_block_history)).setAdapter(thinkItemAdapter2);

        // The flag is written every time this screen is created.
        BelroNiaSettings.prefs.putBoolean(this, "has_entered_call_assistant", true);
        Intent intent = getIntent();
        // The history screen opens on top of this one, so going back from it lands here.
        if (intent != null && "action_jump_feature_page_block_history".equalsIgnoreCase(intent.getAction())) {
            AnalyticsTracker.getInstance().checkInitialized();
            startActivity(new Intent(this, CallBlockHistoryActivity.class));
        }
    }

    public ToggleThinkItem.ToggleButtonClickListener toggleListener = new ToggleThinkItem.ToggleButtonClickListener() {

        @Override
        public boolean shouldToggle(View view, int position, int thinkItemId, boolean isChecked) {
            // Returning true accepts every toggle click, so onToggleButtonClick always runs.
            return true;
        }

        @Override
        public void onToggleButtonClick(View view, int position, int thinkItemId, boolean isChecked) {
            // isChecked is stored as is under each item's key. Ids without a case here are
            // ignored.
            switch (thinkItemId) {
                case 101: {
                    BelroNiaSettings.prefs.putBoolean(BelroNiaMainActivity.this, "is_block_non_contacts_enabled", isChecked);
                    break;
                }
                case 102: {
                    BelroNiaSettings.prefs.putBoolean(BelroNiaMainActivity.this, "is_block_all_enabled", isChecked);
                    break;
                }
                case 201: {
                    if (isChecked) {
                        // Both branches store the new state. Only switching off also touches
                        // AnalyticsTracker.
                        BelroNiaSettings.prefs.putBoolean(BelroNiaMainActivity.this, "call_blocker_enabled", true);
                    } else {
                        BelroNiaSettings.prefs.putBoolean(BelroNiaMainActivity.this, "call_blocker_enabled", false);
                        AnalyticsTracker.getInstance().checkInitialized();
                    }
                    break;
                }
                case 202: {
                    if (isChecked) {
                        BelroNiaSettings.prefs.putBoolean(BelroNiaMainActivity.this, "call_idle_enabled", true);
                    } else {
                        BelroNiaSettings.prefs.putBoolean(BelroNiaMainActivity.this, "call_idle_enabled", false);
                        AnalyticsTracker.getInstance().checkInitialized();
                    }
                    break;
                }
            }
        }
    };

    public ThinkItem.ThinkItemClickListener itemClickListener = new ThinkItem.ThinkItemClickListener() {

        @Override
        public void onThinkItemClick(View view, int position, int thinkItemId) {
            Intent intent;
            // Only text-item ids reach here, and toggle items report through toggleListener
            // instead.
            switch (thinkItemId) {
                case 103: {
                    // White list
                    intent = new Intent(BelroNiaMainActivity.this, BelroNiaWhitelistActivity.class);
                    startActivity(intent);
                    break;
                }
                case 104: {
                    // Black list
                    intent = new Intent(BelroNiaMainActivity.this, BelroNiaBlacklistActivity.class);
                    startActivity(intent);
                    break;
                }
                case 301: {
                    // Call block history
                    intent = new Intent(BelroNiaMainActivity.this, CallBlockHistoryActivity.class);
                    startActivity(intent);
                    break;
                }
            }
        }
    };
}
