/*
 * Dismisses the language chooser by finishing the activity given at construction on each click of
 * the attached view.
 */
package app.ui.listener;

import android.view.View;

import com.jalmetix.boost.main.ui.activity.ChooseLanguageActivity;

public class LanguageCloseListener implements View.OnClickListener {
    public final ChooseLanguageActivity activity;
    
    public LanguageCloseListener(ChooseLanguageActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
