package com.jalmetix.boost.toolbar.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalmetix.boost.toolbar.service.ToolbarService;
import com.welvelix.common.ui.thinklist.ThinkList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import app.toolbar.notification.ToolbarManager;
import app.util4.ResidentServiceStarter;
import app.IdRes;
import app.common.core.ui.list.StyleItem;
import app.store.list.ThinkItemView;
import app.toolbar.prefs.ToolbarPrefs;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolbarSettingActivityTest {

    /** Switching the toolbar on saves it and starts the service; a style row becomes the saved, checked style. */
    @Test
    public void enableAndStyle() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Singletons from an earlier test in the shared sandbox hold that test's app.
        ToolbarManager.instance = null;
        ResidentServiceStarter.instance = null;
        ToolbarService toolbar = Robolectric.setupService(ToolbarService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, ToolbarService.class), toolbar.onBind(null));
        ToolbarPrefs.prefs.putBoolean(app, "notification_toolbar_enabled", false);
        ToolbarSettingActivity activity = Robolectric.buildActivity(ToolbarSettingActivity.class).setup().get();
        ThinkItemView enable = (ThinkItemView) ((ThinkList) activity.findViewById(IdRes.tl_enable)).getChildAt(0);
        enable.toggleButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ToolbarPrefs.isToolbarEnabled(activity));
        assertEquals(ToolbarService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        ThinkList styles = activity.findViewById(IdRes.tl_style);
        styles.getChildAt(2).performClick();
        assertEquals(3, ToolbarPrefs.getToolbarStyle(activity));
        assertTrue(((StyleItem) styles.getChildAt(2)).isChecked());
    }
}
