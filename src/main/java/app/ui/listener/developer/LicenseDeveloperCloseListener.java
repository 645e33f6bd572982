/*
 * Closes the license screen in the developer section by finishing the activity given at
 * construction when the view is clicked.
 */
package app.ui.listener.developer;

import android.view.View;

import com.jalmetix.boost.main.ui.activity.developer.LicenseDeveloperActivity;

public class LicenseDeveloperCloseListener implements View.OnClickListener {
    public final LicenseDeveloperActivity activity;
    
    public LicenseDeveloperCloseListener(LicenseDeveloperActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
