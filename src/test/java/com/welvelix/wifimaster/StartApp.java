package com.welvelix.wifimaster;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.jalmetix.boost.toolbar.service.ToolbarService;
import com.welvelix.wifimaster.main.ui.activity.LandingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import app.IdRes;
import app.util4.DensityUtils;

/**
 * Starts the app as a user does, with Robolectric as the Android host: the launcher activity,
 * a tap on the consent dialog's agree button, then each screen that the app starts in turn. For
 * each screen it prints the text that shows and writes target/screens/N-Name.png.
 * Run: mvn test -Dtest=StartApp [-Dserver=http://127.0.0.1:8080/] [-Dlauncher=<launcher activity class>];
 * -Dserver first points the settings of the servers' addresses at that server (README "Stand-ins").
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void walk() throws Exception {
        if (System.getProperty("server") != null) {
            pointServersAt(System.getProperty("server"));
        }
        hostServices();
        // -Dlauncher=<activity class> starts from another launcher entry, such as the tabbed
        // com.jalmetix.boost.main.ui.activity.MainActivity. As on Android, an activity that
        // finishes in onCreate goes no further.
        ActivityController<? extends Activity> launcher = Robolectric.buildActivity(Class.forName(
                System.getProperty("launcher", LandingActivity.class.getName())).asSubclass(Activity.class)).create();
        Activity activity = (launcher.get().isFinishing() ? launcher : launcher.start().postCreate(null).resume().visible()).get();
        for (int screen = 1; activity != null && screen <= 5; screen++) {
            shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
            show(screen, activity);
            DialogFragment consent = (DialogFragment) ((FragmentActivity) activity)
                    .getSupportFragmentManager().findFragmentByTag("ChinaPrivacyPolicyDialogFragment");
            if (consent != null && consent.getDialog() != null) {
                consent.getDialog().findViewById(IdRes.btn_authorize).performClick();
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            activity = next == null ? null : (Activity) Robolectric
                    .buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
        }
    }

    /** What a user sets: the address settings of remote config, weather, reward and antivirus cloud. */
    static void pointServersAt(String server) {
        Application app = RuntimeEnvironment.getApplication();
        String base = server.endsWith("/") ? server : server + "/";
        DensityUtils.putPref(app, "remote_config_url", base + "api/v1/config");
        DensityUtils.putPref(app, "remote_config_alt_url", base + "api/v1/config");
        DensityUtils.putPref(app, "weather_detail_url", base + "api/v1/weather/");
        DensityUtils.putPref(app, "weather_hour24_url", base + "api/v1/weather/");
        DensityUtils.putPref(app, "reward_url", base);
        DensityUtils.putPref(app, "host_url", base);
    }

    /** The host's part that Robolectric leaves out: it hands the bound toolbar service's binder to binders. */
    static void hostServices() {
        Application app = RuntimeEnvironment.getApplication();
        ToolbarService toolbar = Robolectric.setupService(ToolbarService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ToolbarService.class), toolbar.onBind(null));
    }

    /** Prints the screen's text and writes its picture, and those of an open dialog. */
    static void show(int screen, Activity activity) throws Exception {
        String name = screen + "-" + activity.getClass().getSimpleName();
        System.out.println("== Screen " + screen + ": " + activity.getClass().getName());
        draw(activity.getWindow().getDecorView(), name);
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                System.out.println("-- dialog " + fragment.getClass().getSimpleName());
                draw(((DialogFragment) fragment).getDialog().getWindow().getDecorView(), name + "-" + fragment.getClass().getSimpleName());
            }
        }
    }

    static void draw(View view, String name) throws Exception {
        printText(view);
        File dir = new File("target/screens");
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static void printText(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printText(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
