/*
 * Closes the privacy policy screen by finishing the activity given at construction on each click.
 */
package app.ui.listener;

import android.view.View;

import com.jalmetix.boost.main.ui.activity.PrivacyPolicyActivity;

public class PrivacyPolicyCloseListener implements View.OnClickListener {
    public final PrivacyPolicyActivity activity;
    
    public PrivacyPolicyCloseListener(PrivacyPolicyActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
