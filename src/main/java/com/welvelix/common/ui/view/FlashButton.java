/*
 * A button that overlays a flash effect, drawn by a FlashDelegate after the button's own content.
 * The deprecated setters write directly into the delegate's fields. On detach, the delegate's
 * pending flash runnable is removed from the view.
 */
package com.welvelix.common.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import app.store.effect.FlashDelegate;

/**
 * A button with a flash effect on it
 */
public class FlashButton extends AppCompatButton {

    public FlashDelegate flashDelegate;

    public FlashButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        flashDelegate = new FlashDelegate();
        flashDelegate.init(context, this, true);
    }

    public FlashDelegate getFlashDelegate() {
        return flashDelegate;
    }

    @Deprecated
    public void setFlashEnabled(boolean flashEnabled) {
        FlashDelegate delegate = flashDelegate;
        // Changing the flag alone does not trigger a redraw, so the delegate's view is
        // invalidated. This is skipped when the delegate holds no view.
        delegate.enabled = flashEnabled;
        View view = delegate.view;
        if (view != null) {
            view.invalidate();
        }
    }

    @Deprecated
    public void setFlashColor(int color) {
        // No invalidate follows, so the new color first shows on the next redraw.
        flashDelegate.paint.setColor(color);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        flashDelegate.draw(canvas);
    }

    @Override
    public void onDetachedFromWindow() {
        FlashDelegate delegate = flashDelegate;
        View view = delegate.view;
        if (view != null) {
            // Removing the runnable stops a scheduled flash from running after the button has left
            // the window.
            view.removeCallbacks(delegate.flashRunnable);
        }
        super.onDetachedFromWindow();
    }
}
