package lib.outline.builder.helper;

import android.app.Activity;
import android.content.Intent;

/**
 * Builders for message texts, and starting an activity by its class.
 */
public class StringUtils {

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    /**
     * A builder holding first followed by second, ready for more appends.
     */
    public static StringBuilder concatBuilder(String first, String second) {
        return new StringBuilder(first).append(second);
    }

    public static void launch(Activity activity, Class<? extends Activity> activityClass) {
        activity.startActivity(new Intent(activity, activityClass));
    }
}
