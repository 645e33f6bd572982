/*
 * Click handler that forwards any view click to the main activity's onBackPressed, so the button
 * acts like the back key.
 */
package app.zalmenia.ui.listener;

import android.view.View;

import com.jalmetix.boost.zalmenia.ui.activity.ZalmeNiaMainActivity;

public class BackClickListener implements View.OnClickListener {
    private final ZalmeNiaMainActivity activity;

    public BackClickListener(ZalmeNiaMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
