/*
 * Holds a context and a vertical toast offset of 100 dp converted to pixels. At a display density
 * of 3.0, for example, yOffset is 300.
 */
package app.applock.ui.listener;

import android.content.Context;
import android.util.TypedValue;

public class ToastPosition {
    public Context context;
    public int yOffset;

    public ToastPosition(Context context) {
        this.context = context;
        this.yOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100.0f, context.getResources().getDisplayMetrics());
    }
}
