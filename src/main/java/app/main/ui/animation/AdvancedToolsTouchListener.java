/*
 * A single shared, stateless touch listener that passes every touch event to
 * AdvancedToolsGridView.animateOnTouch. It returns false, so the event is not consumed and the
 * view's own click handling still runs.
 */
package app.main.ui.animation;

import android.view.MotionEvent;
import android.view.View;

import com.jalmetix.boost.main.ui.view.AdvancedToolsGridView;

public final class AdvancedToolsTouchListener implements View.OnTouchListener {

    public static final AdvancedToolsTouchListener instance;

    private AdvancedToolsTouchListener() {
    }

    static {
        instance = new AdvancedToolsTouchListener();
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        AdvancedToolsGridView.animateOnTouch(view, event);
        return false;
    }
}
