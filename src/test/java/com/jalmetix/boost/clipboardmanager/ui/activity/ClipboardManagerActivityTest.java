package com.jalmetix.boost.clipboardmanager.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.jalmetix.boost.applock.ui.activity.InitAppLockActivityTest;

import java.util.function.BooleanSupplier;

import app.IdRes;
import app.clipboard.manager.ClipboardMonitor;
import clipboard.manager.data.ClipboardDatabase;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClipboardManagerActivityTest {

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void copiedTextIsRecordedNotifiedAndListed() throws Exception {
        // A new process: EventBus's main-thread poster of an earlier test may wait on a cleared looper queue.
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        ClipboardMonitor.instance = null;
        ClipboardDatabase.instance = null;
        Application app = InitAppLockActivityTest.agreedStart();
        ClipboardManagerActivity activity = Robolectric.buildActivity(ClipboardManagerActivity.class).setup().get();
        View empty = activity.findViewById(IdRes.v_empty_view);
        await(() -> empty.getVisibility() == View.VISIBLE);
        TextView current = activity.findViewById(IdRes.tv_current_clipboard);
        assertEquals(activity.getString(wifi.boost.earn.R.string.text_no_clipboard_content), current.getText().toString());

        // The system tells the monitor's listener about a new clip (it does so below Android 9).
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("t", "meet at 10"));
        ClipboardMonitor.getInstance(app).clipListener.onPrimaryClipChanged();

        RecyclerView list = activity.findViewById(IdRes.rv_main);
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("meet at 10", current.getText().toString());
        assertEquals(View.GONE, empty.getVisibility());
        assertNotNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(190509));

        // "Clear" empties the clipboard but keeps the history.
        activity.findViewById(IdRes.btn_clear).performClick();
        await(() -> current.getText().toString().equals(activity.getString(wifi.boost.earn.R.string.text_no_clipboard_content)));
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
