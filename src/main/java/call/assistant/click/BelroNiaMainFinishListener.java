/*
 * Finishes the main activity it was built with whenever the view it is attached to is clicked.
 */
package call.assistant.click;

import android.view.View;

import com.jalmetix.boost.belronia.ui.activity.BelroNiaMainActivity;

public class BelroNiaMainFinishListener implements View.OnClickListener {

    public final BelroNiaMainActivity activity;

    public BelroNiaMainFinishListener(BelroNiaMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
