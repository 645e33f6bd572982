package app.accessibility;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;

import app.core.Logger;
import app.permission.PermissionHandler;
import app.permission.PermissionRegistry;
import guide.model.PermissionGuideItem;

import java.util.List;

/**
 * Leads the user through granting the cared permissions. {@link #flowStep} tells which flow
 * opened a system settings page, so the listener that sees the page can continue it: 0 none,
 * 1 the battery saver guide, 2 the notification access guide, 3 accessibility before the
 * automatic authorization.
 */
public class PermissionGuideManager {

    public static final Logger LOG = Logger.forClass(PermissionGuideManager.class);

    @SuppressLint("StaticFieldLeak")
    public static volatile PermissionGuideManager instance;

    public final Context context;
    public volatile int flowStep;

    public PermissionGuideManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static PermissionGuideManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PermissionGuideManager.class) {
                if (instance == null) {
                    instance = new PermissionGuideManager(context);
                }
            }
        }
        return instance;
    }

    /** Opens the guide of the first cared permission that is not granted yet. */
    public void startGuide(Activity activity) {
        List<PermissionGuideItem> items = PermissionRegistry.getInstance().requests;
        if (items == null) {
            LOG.warn("No permission guide items");
            return;
        }
        for (PermissionGuideItem item : items) {
            if (!PermissionHandler.isGranted(activity, item)) {
                item.startGuide(activity);
                return;
            }
        }
        LOG.info("All permissions are granted");
    }

    /** Told when the user closes the permission granter view. */
    public interface Callback {
        void onCloseClicked();

        void onRetryClicked();
    }
}
