/*
 * Opens the privacy policy screen from the enable-features screen, starting a new activity with an
 * explicit intent on every click.
 */
package app.ui.listener;

import android.content.Intent;
import android.view.View;

import com.jalmetix.boost.main.ui.activity.EnableFeaturesActivity;
import com.jalmetix.boost.main.ui.activity.PrivacyPolicyActivity;

public class PrivacyPolicyOpenListener implements View.OnClickListener {
    public final EnableFeaturesActivity activity;
    
    public PrivacyPolicyOpenListener(EnableFeaturesActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        // The intent names its target class directly, so it resolves without any intent filter.
        Intent intent = new Intent(this.activity, PrivacyPolicyActivity.class);
        this.activity.startActivity(intent);
    }
}
