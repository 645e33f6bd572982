/*
 * Closes the add-contact-number screen it was built with whenever the view it is attached to is
 * clicked.
 */
package call.assistant.click;

import android.view.View;

import com.jalmetix.boost.belronia.ui.activity.AddContactNumberActivity;

public class AddContactNumberFinishListener implements View.OnClickListener {

    public final AddContactNumberActivity activity;

    public AddContactNumberFinishListener(AddContactNumberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
