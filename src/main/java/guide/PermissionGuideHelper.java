package guide;

import android.content.Context;

/**
 * Entry of the permission guides. The guides run outside any screen (from services and
 * accessibility callbacks), so they work with the application context kept here.
 */
public class PermissionGuideHelper {

    public static Context appContext;

    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
    }
}
