package com.jalmetix.boost.antivirus.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.view.TitleBar;

import app.IdRes;
import app.LayoutRes;
import lib.boost.app.antivirus.ui.activity.CleanDbTask;
import lib.boost.app.antivirus.ui.activity.DeveloperBackListener;
import app.virusscan.ToastConfig;
import app.ui.activity.BaseActivity;
import lib.build.tools.outline.StringUtils;
import lib.think.common.ui.list.ActionListItem;
import lib.think.common.ui.list.ClickableListItem;
import lib.think.common.ui.list.ListItem;
import lib.think.common.ui.list.ToggleListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Developer screen with two entries: a toggle for the scan procedure toast (id 2) and a Clean DB
 * action (id 1). These ids must match the ones the listeners below check.
 */
public class AntivirusDeveloperActivity extends BaseActivity {

    public final ToggleListItem.ToggleButtonClickListener toggleClickListener = new ToggleListItem.ToggleButtonClickListener() {
        @Override
        public boolean canToggle(View view, int position, int itemId, boolean isOn) {
            return true;
        }

        @Override
        public void onToggleChanged(View view, int position, int itemId, boolean toggleState) {
            // Only the procedure toast toggle is handled. The new state is saved first, then the
            // list is rebuilt so the item reads back the stored value.
            if (itemId == 2) {
                ToastConfig.prefs.putBoolean(AntivirusDeveloperActivity.this, "should_show_procedure_toast", toggleState);
                AntivirusDeveloperActivity.this.buildItems();
            }
        }
    };

    public final ClickableListItem.ItemClickListener itemClickListener = new ClickableListItem.ItemClickListener() {
        @Override
        public void onItemClick(View view, int position, int itemId) {
            if (itemId == 1) { // clean db
                AntivirusDeveloperActivity.this.cleanDb();
                // The toast appears as soon as the work is started, not when it finishes.
                Toast.makeText(AntivirusDeveloperActivity.this, "Clearing...", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Runs the cleanup on a new thread so the UI thread is not blocked. Nothing here waits for it
     * or reports its result.
     */
    private void cleanDb() {
        new Thread(new CleanDbTask(this)).start();
    }

    public final void buildItems() {
        List<ListItem> items = new ArrayList<>();
        ToggleListItem itemProcedureToast = new ToggleListItem(this, 2, "Show Scan Procedure Toast", ToastConfig.shouldShowProcedureToast(this));
        itemProcedureToast.setToggleButtonClickListener(toggleClickListener);
        items.add(itemProcedureToast);
        // clean database
        ClickableListItem itemCleanDb = new ActionListItem(this, 1, "Clean DB");
        itemCleanDb.setThinkItemClickListener(itemClickListener);
        items.add(itemCleanDb);

        // Each call replaces the whole list bound to tl_main, so calling buildItems again is how
        // the screen refreshes.
        StringUtils.bindList(items, (ThinkList) findViewById(IdRes.tl_main));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_simple_developer);
        TitleBar.Configurer configure = ((TitleBar) findViewById(IdRes.title_bar)).getConfigure();
        configure.setTitle(TitleBar.TitleMode.View, "Junk Clean");
        configure.setBackButton(new DeveloperBackListener(this));
        configure.apply();
        buildItems();
    }
}
