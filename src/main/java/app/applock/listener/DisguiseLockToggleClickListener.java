/*
 * Flips the disguise lock screen's enable toggle on each click of the attached view: a checked
 * toggle is switched off and an unchecked one is switched on, both with the same true argument.
 */
package app.applock.listener;

import android.view.View;

import com.jalmetix.boost.applock.ui.activity.DisguiseLockActivity;
import com.welvelix.common.ui.thinklist.ThinkToggleButton;

public class DisguiseLockToggleClickListener implements View.OnClickListener
{
    public final DisguiseLockActivity activity;

    public DisguiseLockToggleClickListener(DisguiseLockActivity a)
    {
        activity = a;
    }

    @Override
    public void onClick(View v)
    {
        ThinkToggleButton toggleButton = activity.enableToggle;
        if(toggleButton.checked)
        {
            toggleButton.switchOff(true);
        }
        else
        {
            toggleButton.switchOn(true);
        }
    }
}
