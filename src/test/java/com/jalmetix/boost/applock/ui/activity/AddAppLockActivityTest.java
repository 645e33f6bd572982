package com.jalmetix.boost.applock.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmetix.boost.applock.service.AppLockMonitorServiceTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.IdRes;
import app.applock.core.AppLockManager;
import app.applock.info.LockedApp;
import app.applock.list.AddAppLockAdapter;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddAppLockActivityTest {

    @Test
    public void addsTheTappedAppToTheLockedOnes() throws Exception {
        AppLockMonitorServiceTest.resetAppLock();
        Application app = RuntimeEnvironment.getApplication();
        for (String pkg : new String[]{"com.tencent.mm", "com.tencent.mobileqq", "com.example.notes"}) {
            InitAppLockActivityTest.installLauncherApp(pkg);
        }
        AppLockManager.getInstance(app).addLockedApps(Collections.singletonList("com.tencent.mm"));

        AddAppLockActivity add = Robolectric.buildActivity(AddAppLockActivity.class).setup().get();
        AppLockMonitorServiceTest.await(() -> add.progressBar.getVisibility() == View.GONE);
        RecyclerView list = add.findViewById(IdRes.rv_apps);
        list.measure(0, 0);
        list.layout(0, 0, 600, 2000);
        // The already locked app is not offered; the other two are.
        List<String> offered = new ArrayList<>();
        View notes = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            if (holder instanceof AddAppLockAdapter.AppItemHolder) {
                String name = ((AddAppLockAdapter.AppItemHolder) holder).nameView.getText().toString();
                offered.add(name);
                if (name.contains("notes")) {
                    notes = holder.itemView;
                }
            }
        }
        assertEquals(2, offered.size());
        assertFalse(offered.toString(), offered.toString().contains(".mm"));
        assertFalse(add.saveButton.isEnabled());
        assertTrue(offered.toString(), notes != null);
        notes.performClick();
        assertTrue(add.saveButton.isEnabled());
        add.saveButton.performClick();
        AppLockMonitorServiceTest.await(add::isFinishing);

        List<String> locked = new ArrayList<>();
        for (LockedApp lockedApp : AppLockManager.getInstance(app).getLockedApps()) {
            locked.add(lockedApp.packageName);
        }
        Collections.sort(locked);
        assertEquals(Arrays.asList("com.example.notes", "com.tencent.mm"), locked);
    }
}
