/*
 * Shows a dialog-like view built from an inflated layout, whose message text callers set. The OK
 * button's tap and long press are each routed to a separate listener object that receives this
 * view.
 */
package com.jalmetix.boost.applock.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.IdRes;
import app.LayoutRes;
import app.applock.ui.listener.ForceStopDialogClickListener;
import app.applock.ui.listener.ForceStopDialogLongClickListener;

public class FakeForceStopDialogView extends FrameLayout {

    public TextView messageView;
    /**
     * The listener is only stored here for other code to read; nothing in this class calls it.
     */
    public ForceStopListener forceStopListener;

    public FakeForceStopDialogView(final Context context, AttributeSet attrs) {
        super(context, attrs);

        // Because attachToRoot is true, the returned view is this layout itself, so lookups on it
        // and on this give the same result.
        View containerView = LayoutInflater.from(context).inflate(LayoutRes.view_fake_force_stop_dialog, this, true);
        messageView = containerView.findViewById(IdRes.tv_message);

        // OK
        Button okButton = findViewById(IdRes.btn_ok);
        okButton.setOnClickListener(new ForceStopDialogClickListener(this));
        okButton.setOnLongClickListener(new ForceStopDialogLongClickListener(this));
    }

    public void setDialogMessage(String message) {
        messageView.setText(message);
    }

    public void setFakeForceStopListener(ForceStopListener listener) {
        forceStopListener = listener;
    }

    public interface ForceStopListener {

    }

}
