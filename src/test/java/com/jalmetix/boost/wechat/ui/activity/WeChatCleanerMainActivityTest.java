package com.jalmetix.boost.wechat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static app.mireria.CleanerHost.await;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jalmetix.boost.mireria.ui.activity.CleanJunkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.List;

import app.IdRes;
import app.mireria.CleanerHost;
import app.share.files.MediaFileScanner;
import app.wechat.adapter.CleanCategoryAdapter;

/**
 * WeChat cleaner: the scan of WeChat's folders totals its cache and log junk, and the junk row's
 * clean button hands the files to CleanJunkActivity, which deletes them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeChatCleanerMainActivityTest {

    static File write(String path, int size) throws Exception {
        return CleanerHost.write(new File(MediaFileScanner.externalDataRoot, path), size);
    }

    @Test
    public void scanThenCleanWeChatJunk() throws Exception {
        CleanerHost.agreedApp();
        // An account folder (32 characters) under MicroMsg is what makes WeChat data scannable.
        new File(MediaFileScanner.externalDataRoot, "MicroMsg/0123456789abcdef0123456789abcdef").mkdirs();
        File cache = write("cache/wxacache/img.tmp", 1024); // inside cache/, counted once
        File log = write("files/log/run.xlog", 1024);

        WeChatCleanerMainActivity main = Robolectric.buildActivity(WeChatCleanerMainActivity.class).setup().get();
        await(() -> main.categoryRecyclerView.getAdapter() != null || main.isFinishing());
        assertFalse(main.isFinishing());
        assertEquals("2.00", main.totalSizeText.getText().toString());
        assertEquals("KB", main.unitText.getText().toString());

        main.categoryRecyclerView.measure(480, 2000);
        main.categoryRecyclerView.layout(0, 0, 480, 2000);
        main.categoryRecyclerView.findViewHolderForAdapterPosition(0).itemView
                .findViewById(IdRes.btn_wechat_one_key_cleaner_item_clean).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CleanJunkActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<CleanJunkActivity> clean = Robolectric.buildActivity(CleanJunkActivity.class, next).setup();
        await(() -> clean.get().mCleanFinished);
        assertFalse(cache.exists());
        assertFalse(log.exists());
    }

    @Test
    public void aDeselectedSubCategoryIsNotCleaned() throws Exception {
        CleanerHost.agreedApp();
        new File(MediaFileScanner.externalDataRoot, "MicroMsg/0123456789abcdef0123456789abcdef").mkdirs();
        File cache = write("cache/wxacache/img.tmp", 1024);
        File log = write("files/log/run.xlog", 1024);

        WeChatCleanerMainActivity main = Robolectric.buildActivity(WeChatCleanerMainActivity.class).setup().get();
        await(() -> main.categoryRecyclerView.getAdapter() != null || main.isFinishing());
        RecyclerView list = main.categoryRecyclerView;
        list.measure(480, 2000);
        list.layout(0, 0, 480, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(IdRes.iv_wechat_one_key_cleaner_item_spread).performClick();
        list.measure(480, 2000);
        list.layout(0, 0, 480, 2000);

        // The user unticks the log entry of the junk row, then cleans the row.
        RecyclerView sub = list.findViewHolderForAdapterPosition(0).itemView.findViewById(IdRes.rv_wechat_one_key_cleaner_item_category);
        List<CleanCategoryAdapter.CategoryItem> entries = ((CleanCategoryAdapter) sub.getAdapter()).categories;
        int logRow = -1;
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).info.type == 8) {
                logRow = i;
            }
        }
        sub.findViewHolderForAdapterPosition(logRow).itemView.findViewById(IdRes.iv_one_key_cleaner_category_item_selected).performClick();
        list.measure(480, 2000);
        list.layout(0, 0, 480, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(IdRes.btn_wechat_one_key_cleaner_item_clean).performClick();

        ActivityController<CleanJunkActivity> clean = Robolectric.buildActivity(CleanJunkActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        await(() -> clean.get().mCleanFinished);
        assertFalse(cache.exists());
        assertTrue(log.exists());
    }
}
