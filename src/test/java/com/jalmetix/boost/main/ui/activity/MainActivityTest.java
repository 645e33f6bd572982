package com.jalmetix.boost.main.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.jalmetix.boost.R;
import com.jalmetix.boost.belronia.ui.activity.BelroNiaMainActivity;
import com.jalmetix.boost.main.AgreedHost;
import com.jalmetix.boost.whatsappcleaner.ui.activity.WhatsAppCleanerMainActivity;
import com.welvelix.common.runtimepermissionguide.ui.RuntimePermissionRequestActivity;
import com.welvelix.wifimaster.main.ui.activity.LandingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.belronia.data.CallBlockManager;
import app.entry.ui.AdvancedFragment;
import app.ui.tab.mediator.TabMediator;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /** The tabbed screen's own launcher entry: the consent comes first, then the tabs, each showing its page. */
    @Test
    public void launcherEntryOpensTabs() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<String> entries = new ArrayList<>();
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(launcher, 0)) {
            entries.add(info.activityInfo.name);
        }
        assertTrue(entries.toString(), entries.contains(MainActivity.class.getName()));
        launcher.setClassName(app, MainActivity.class.getName());

        // Before consent the landing screen asks for it, and is then to open this screen.
        MainActivity first = Robolectric.buildActivity(MainActivity.class, launcher).create().get();
        assertTrue(first.isFinishing());
        Intent landing = shadowOf(first).getNextStartedActivity();
        assertEquals(LandingActivity.class.getName(), landing.getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), Robolectric.buildActivity(LandingActivity.class, landing).get().getTargetClassName());

        AgreedHost.agreedApp("{\"app_ShouldShowWelriVik\":true}");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        TabLayout tabs = activity.findViewById(R.id.tl_titles);
        ViewPager2 pager = activity.findViewById(R.id.vp_content);
        TabMediator mediator = activity.getTabDelegate();
        String[] tags = {"Entry", "Advanced", "Net_Earn", "More"};
        assertEquals(tags.length, tabs.getTabCount());
        for (int i = tags.length - 1; i >= 0; i--) {
            tabs.getTabAt(i).select();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(tags[i], tabs.getTabAt(i).getTag());
            assertEquals(tags[i], mediator.currentTag);
            assertEquals(i, pager.getCurrentItem());
            assertTrue(mediator.adapter.findFragmentByTag(tags[i]).isResumed());
        }

        // The Advanced page's WhatsApp cleaner row opens its screen.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the start-up reminders that the screen opened
        }
        AdvancedFragment advanced = (AdvancedFragment) mediator.adapter.findFragmentByTag("Advanced");
        advanced.mAdvancedToolsList.getChildAt(2).performClick();
        assertEquals(WhatsAppCleanerMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The call-blocker row (after the app diary) for a first-time user: the phone-permission
        // dialog, and on a grant the call blocker.
        advanced.mHandyToolsList.getChildAt(1).performClick();
        RuntimePermissionRequestActivity request = Robolectric.buildActivity(RuntimePermissionRequestActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) request.getSupportFragmentManager().findFragmentByTag("SuggestGrantRuntimePermissionDialogFragment");
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(CallBlockManager.PERMISSIONS, shadowOf(request).getLastRequestedPermission().requestedPermissions);
        shadowOf(app).grantPermissions(CallBlockManager.PERMISSIONS);
        // all PERMISSION_GRANTED (0)
        request.onRequestPermissionsResult(shadowOf(request).getLastRequestedPermission().requestCode,
                CallBlockManager.PERMISSIONS, new int[CallBlockManager.PERMISSIONS.length]);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BelroNiaMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
