package com.jalmetix.boost.main.ui.activity.developer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.jalmetix.boost.lanrilor.ui.activity.LanriLorDeveloperActivity;
import com.jalmetix.boost.main.AgreedHost;
import com.jalmetix.boost.main.ui.activity.AboutActivity;
import com.welvelix.common.ui.thinklist.ThinkList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import app.IdRes;
import app.store.list.ThinkItemView;
import app.util.AppPrefs;
import device.rom.RomDetector;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeveloperActivityTest {

    /** Behind the door: the debug switch turns on debug mode (About then shows the build number); a feature row opens its debug screen. */
    @Test
    public void debugSwitchAndFeatureScreens() {
        AgreedHost.agreedApp(null);
        DeveloperActivity activity = Robolectric.buildActivity(DeveloperActivity.class).setup().get();
        ThinkItemView debugLog = (ThinkItemView) ((ThinkList) activity.findViewById(IdRes.tlv_common)).getChildAt(0);
        debugLog.toggleButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(AppPrefs.isDebugEnabled(activity));
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertTrue(((TextView) about.findViewById(IdRes.tv_version)).getText().toString().endsWith("4.3.43-268"));

        ThinkList features = activity.findViewById(IdRes.tlv_features);
        for (int i = 0; i < features.getChildCount(); i++) {
            ThinkItemView row = (ThinkItemView) features.getChildAt(i);
            if ("Charge Monitor".contentEquals(row.titleView.getText())) {
                row.performClick();
            }
        }
        assertEquals(LanriLorDeveloperActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // "Misc Infos" shows the version code that the first start stored.
        ThinkList common = activity.findViewById(IdRes.tlv_common);
        for (int i = 0; i < common.getChildCount(); i++) {
            if ("Misc Infos".contentEquals(((ThinkItemView) common.getChildAt(i)).titleView.getText())) {
                common.getChildAt(i).performClick();
            }
        }
        MiscInfoDebugActivity misc = Robolectric.buildActivity(MiscInfoDebugActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ThinkList infos = misc.findViewById(IdRes.tlv_infos);
        String freshInstall = null;
        for (int i = 0; i < infos.getChildCount(); i++) {
            ThinkItemView row = (ThinkItemView) infos.getChildAt(i);
            if ("Fresh Install Version Code".contentEquals(row.titleView.getText())) {
                freshInstall = row.valueView.getText().toString();
            }
        }
        assertEquals("176", freshInstall);
    }

    /** The "Rom Version Name" row copies the ROM version, not the Android Id above it. */
    @Test
    public void romVersionRowCopiesTheRomVersion() {
        AgreedHost.agreedApp(null);
        MiscInfoDebugActivity misc = Robolectric.buildActivity(MiscInfoDebugActivity.class).create().get();
        Settings.Secure.putString(misc.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        RomDetector.cachedRom = () -> "V14.0.3";
        try {
            misc.populateInfoList();
            ThinkList infos = misc.findViewById(IdRes.tlv_infos);
            for (int i = 0; i < infos.getChildCount(); i++) {
                if ("Rom Version Name".contentEquals(((ThinkItemView) infos.getChildAt(i)).titleView.getText())) {
                    infos.getChildAt(i).performClick();
                }
            }
            ClipboardManager clipboard = (ClipboardManager) misc.getSystemService(Context.CLIPBOARD_SERVICE);
            assertEquals("V14.0.3", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        } finally {
            RomDetector.cachedRom = null;
        }
    }
}
