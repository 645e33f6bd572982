/*
 * Click listener that closes the HibernateDeveloperActivity passed to it.
 */
package app.ui.battery;

import android.view.View;

import com.jalmetix.boost.batterysaver.ui.activity.HibernateDeveloperActivity;

public class FinishClickListener implements View.OnClickListener {

    public final HibernateDeveloperActivity activity;

    public FinishClickListener(HibernateDeveloperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
