/*
 * Ad loader listener bound to the main activity; it declares no methods here, so it adds no
 * handling of its own.
 */
package app.alvavel.ui.listener;

import com.jalmetix.boost.alvavel.ui.activity.AlvaVelMainActivity;

import app.reminder.AdLoader;

public final class AlvaVelMainListener implements AdLoader.AdListener {

    public final AlvaVelMainActivity activity;

    public AlvaVelMainListener(AlvaVelMainActivity activity) {
        this.activity = activity;
    }
}
