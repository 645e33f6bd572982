/*
 * Click handler for the grid's floating add button. It opens AddAppLockActivity, using the owning
 * fragment both for the context and to start it.
 */
package app.applock.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.jalmetix.boost.applock.ui.activity.AddAppLockActivity;

public class AddAppLockClickListener implements View.OnClickListener {

    public final AppLockAppListFragment fragment;

    public AddAppLockClickListener(AppLockAppListFragment baseFragment) {
        this.fragment = baseFragment;
    }

    @Override
    public void onClick(View view) {
        Intent i = new Intent(fragment.getContext(), AddAppLockActivity.class);
        fragment.startActivity(i);
    }
}
