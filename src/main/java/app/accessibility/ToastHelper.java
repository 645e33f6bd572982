package app.accessibility;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.jalmetix.boost.main.business.AppStateController;

import app.StringResources;

/**
 * Toasts of the accessibility guides, shown over the system settings the guide opened.
 */
public class ToastHelper {

    /**
     * Tells the user to turn on the app's accessibility service. Posted shortly after the call,
     * so it appears over the settings screen that is opening.
     */
    public static void showAccessibilityGuide() {
        final Application application = AppStateController.getInstance().application;
        if (application == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(() -> Toast.makeText(application,
                StringResources.msg_hint_grant_accessibility_permission, Toast.LENGTH_LONG).show(), 500);
    }
}
