package com.jalmetix.boost.applock.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmetix.boost.applock.service.AppLockMonitorServiceTest;
import com.jalmetix.boost.applock.ui.view.PatternLockViewFixed;
import com.jalmetix.boost.toolbar.service.ToolbarService;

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
import java.util.function.BooleanSupplier;

import app.IdRes;
import app.applock.core.AppLockManager;
import app.applock.core.LockCodeUtils;
import app.applock.info.LockedApp;
import app.applock.ui.listener.PatternLockListener;
import app.lock.settings.AppLockSettings;
import app.startup.helper.AppInitializationHelper;
import app.util.AppPrefs;
import app.util4.ResidentServiceStarter;
import app.util.appchange.NewAppHintRegistry;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InitAppLockActivityTest {

    public static void installLauncherApp(String packageName) {
        Context context = RuntimeEnvironment.getApplication();
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        info.activityInfo.applicationInfo.nonLocalizedLabel = packageName.substring(packageName.lastIndexOf('.') + 1);
        android.content.pm.PackageInfo installed = new android.content.pm.PackageInfo();
        installed.packageName = packageName;
        installed.applicationInfo = info.activityInfo.applicationInfo;
        shadowOf(context.getPackageManager()).installPackage(installed);
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info);
    }

    /** The host's part (as StartApp does): the bound toolbar service hands its binder. */
    public static void hostServices() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // As MainApplication's initMonitors sets it, for this test's application.
        ResidentServiceStarter.instance = null;
        ResidentServiceStarter.getInstance(app).residentServiceClass = ToolbarService.class;
        ToolbarService toolbar = Robolectric.setupService(ToolbarService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ToolbarService.class), toolbar.onBind(null));
    }

    /**
     * A start after the user agreed once, as MainApplication.onCreate does it (initMonitors, then init) - redone
     * here for this test's application, since the helper singletons keep the first test's context.
     */
    public static android.app.Application agreedStart() {
        hostServices();
        android.app.Application app = RuntimeEnvironment.getApplication();
        AppInitializationHelper.instance = null;
        NewAppHintRegistry.instance = null;
        AppPrefs.setAgreementAgreed(app, true);
        AppInitializationHelper.getInstance(app).initMonitors();
        AppInitializationHelper.getInstance(app).init();
        return app;
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        await(done, 300);
    }

    public static void await(BooleanSupplier done, int tries) throws InterruptedException {
        for (int i = 0; i < tries && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    static void draw(ChooseLockPatternActivity activity, PatternLockViewFixed.Dot... dots) {
        for (PatternLockListener listener : new ArrayList<>(activity.patternLockView.patternListeners)) {
            listener.onPatternStarted();
            listener.onPatternDetected(Arrays.asList(dots));
        }
    }

    @Test
    public void firstRunLocksChosenAppsWithAPattern() throws Exception {
        AppLockMonitorServiceTest.resetAppLock();
        hostServices();
        installLauncherApp("com.tencent.mm");
        installLauncherApp("com.example.notes");
        InitAppLockActivity init = Robolectric.buildActivity(InitAppLockActivity.class).setup().get();
        Button enable = init.findViewById(IdRes.btn_enable);
        await(enable::isEnabled);

        // WeChat is suggested and preselected; a tap on the other row adds it.
        RecyclerView list = init.findViewById(IdRes.rv_apps);
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(enable.getText().toString().endsWith("1"));
        list.measure(0, 0);
        list.layout(0, 0, 600, 600);
        list.getChildAt(1).performClick();
        assertTrue(enable.getText().toString().endsWith("2"));
        enable.performClick();

        Intent next = shadowOf(init).getNextStartedActivity();
        assertEquals(InitLockPatternActivity.class.getName(), next.getComponent().getClassName());
        InitLockPatternActivity pattern = Robolectric.buildActivity(InitLockPatternActivity.class, next).setup().get();
        PatternLockViewFixed.Dot[] l = {new PatternLockViewFixed.Dot(0, 0), new PatternLockViewFixed.Dot(1, 0),
                new PatternLockViewFixed.Dot(2, 0), new PatternLockViewFixed.Dot(2, 1)};
        draw(pattern, l[0], l[1], l[2]);
        assertEquals(null, pattern.firstPattern);
        draw(pattern, l);
        assertTrue(!pattern.doneButton.isEnabled());
        draw(pattern, l);
        assertTrue(pattern.doneButton.isEnabled());
        pattern.doneButton.performClick();
        await(pattern::isFinishing);

        assertEquals(AppLockMainActivity.class.getName(),
                shadowOf(pattern).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, AppLockSettings.getLockType(pattern));
        assertTrue(AppLockSettings.store.getBoolean(pattern, "inited", false));
        assertTrue(LockCodeUtils.checkPattern(pattern.pattern,
                AppLockSettings.store.getString(pattern, "pattern_code_hash", null)));
        List<String> locked = new ArrayList<>();
        for (LockedApp app : AppLockManager.getInstance(pattern).getLockedApps()) {
            locked.add(app.packageName);
        }
        Collections.sort(locked);
        assertEquals(Arrays.asList("com.example.notes", "com.tencent.mm"), locked);
    }
}
