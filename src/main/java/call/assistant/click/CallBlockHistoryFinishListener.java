/*
 * Finishes the call block history screen it was built with when the view it is attached to is
 * clicked, with no other work.
 */
package call.assistant.click;

import android.view.View;

import com.jalmetix.boost.belronia.ui.activity.CallBlockHistoryActivity;

public class CallBlockHistoryFinishListener implements View.OnClickListener {

    public final CallBlockHistoryActivity activity;

    public CallBlockHistoryFinishListener(CallBlockHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
