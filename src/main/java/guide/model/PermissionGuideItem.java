/*
 * Abstract guide step. A subclass starts the guide from an activity and reports whether it counts
 * as granted. The optional callback receives a status code at guide start and at guide end.
 */
package guide.model;

import android.app.Activity;
import android.content.Context;

public abstract class PermissionGuideItem {

    public interface Callback {
        void onGuideStart(PermissionGuideItem item, int statusCode);
        void onGuideEnd(PermissionGuideItem item, int statusCode);
    }

    public Callback callback;

    public abstract void startGuide(Activity activity);

    public abstract boolean isGranted(Context context);
}
