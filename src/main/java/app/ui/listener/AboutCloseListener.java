/*
 * Closes the about screen by finishing the activity given at construction whenever the attached
 * view is clicked.
 */
package app.ui.listener;

import android.view.View;

import com.jalmetix.boost.main.ui.activity.AboutActivity;

public class AboutCloseListener implements View.OnClickListener {
    /**
     * Set once in the constructor and never replaced.
     */
    public final AboutActivity activity;
    
    public AboutCloseListener(AboutActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
