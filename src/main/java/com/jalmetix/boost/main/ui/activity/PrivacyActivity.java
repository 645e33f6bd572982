/*
 * Shows a privacy settings screen with two rows: one opens the privacy policy page, and one
 * switches whether user data collection is allowed. The toggle state is stored as the boolean
 * preference "is_collect_user_data_allowed" in AppPrefs. The list is rebuilt from that preference
 * whenever it changes, so the screen shows the stored value rather than a copy of its own.
 */
package com.jalmetix.boost.main.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.view.TitleBar;

import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.util.AppPrefs;
import app.ui.activity.BaseActivity;
import app.tracking.AnalyticsTracker;
import app.common.core.ui.list.ActionListItem;
import app.common.core.ui.list.ClickableListItem;
import app.common.core.ui.list.ListAdapter;
import app.common.core.ui.list.ListItem;
import app.common.core.ui.list.ToggleListItem;

import java.util.ArrayList;
import java.util.List;

public class PrivacyActivity extends BaseActivity {

    /**
     * Row ids passed to the list items and matched in the listeners to tell which row fired.
     */
    public static final int ITEM_ID_PRIVACY_POLICY = 1;
    public static final int ITEM_ID_COLLECT_DATA = 2;


    public final ToggleListItem.ToggleButtonClickListener toggleClickListener = new ToggleListItem.ToggleButtonClickListener() {
        @Override
        public boolean onBeforeToggle(View view, int position, int itemId, boolean isOn) {
            // Returning true lets every toggle go through; this screen has no confirmation step.
            return true;
        }

        @Override
        public void onToggle(View view, int position, int itemId, boolean isOn) {
            // Saves the new state first and then rebuilds the list, so the rebuilt toggle reads
            // the value just written.
            AppPrefs.prefs.setBoolean(PrivacyActivity.this, "is_collect_user_data_allowed", isOn);
            refreshList(PrivacyActivity.this);

            if (!isOn) {
                AnalyticsTracker.getInstance().checkInitialized();
            }
        }
    };

    public final ClickableListItem.ItemClickListener itemClickListener = new ClickableListItem.ItemClickListener() {
        @Override
        public void onItemClick(View view, int position, int itemId) {
            // Only the policy row reacts to clicks; the data row is a toggle and is handled by
            // toggleClickListener.
            if (itemId == ITEM_ID_PRIVACY_POLICY) {
                Intent intent = new Intent(PrivacyActivity.this, PrivacyPolicyActivity.class);
                startActivity(intent);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_privacy);
        TitleBar titleBar = findViewById(IdRes.title_bar);
        TitleBar.Configurer configure = titleBar.getConfigure();
        configure.setTitle(TitleBar.TitleMode.View, titleBar.getContext().getString(StringResources.privacy));
        configure.setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivacyActivity.this.finish();
            }
        });
        configure.apply();

        populateList();
    }

    /**
     * Builds a fresh adapter on each call and replaces the one on tl_list, so the same method
     * serves the first fill in onCreate and every later refresh.
     */
    public final void populateList() {
        List<ListItem> listItems = new ArrayList<>();

        {
            ClickableListItem listItem = new ActionListItem(this, ITEM_ID_PRIVACY_POLICY, getString(StringResources.item_text_privacy_service_protocol));
            listItem.setThinkItemClickListener(itemClickListener);
            listItems.add(listItem);
        }

        {
            // Defaults to true when the preference was never written, so collection counts as
            // allowed until the user turns it off.
            boolean isAllowed = AppPrefs.prefs.getBoolean(this, "is_collect_user_data_allowed", true);
            ToggleListItem listItem = new ToggleListItem(this, ITEM_ID_COLLECT_DATA, getString(StringResources.desc_allow_collect_user_data), isAllowed);
            listItem.setComment(getString(StringResources.desc_allow_collect_user_data_details));
            listItem.setToggleButtonClickListener(toggleClickListener);
            listItems.add(listItem);
        }

        ListAdapter listAdapter = new ListAdapter(listItems);
        ThinkList thinkList = findViewById(IdRes.tl_list);
        thinkList.setAdapter(listAdapter);
    }

    /**
     * Static helper that only calls populateList on the given activity; the toggle listener uses
     * it after saving.
     */
    public static void refreshList(final PrivacyActivity target) {
        target.populateList();
    }

}
