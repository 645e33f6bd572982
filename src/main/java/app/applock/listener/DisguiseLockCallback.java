/*
 * Keeps a reference to the disguise lock screen so it can serve as the adapter's disguise click
 * listener.
 */
package app.applock.listener;

import com.jalmetix.boost.applock.ui.activity.DisguiseLockActivity;

import app.applock.list.DisguiseAppAdapter;

public class DisguiseLockCallback implements DisguiseAppAdapter.DisguiseClickListener
{
    public final DisguiseLockActivity activity;

    public DisguiseLockCallback(DisguiseLockActivity a)
    {
        activity = a;
    }
}
