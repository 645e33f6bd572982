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

import java.io.File;

import app.IdRes;
import app.mireria.CleanerHost;
import app.share.files.MediaFileScanner;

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
}
