package core.think.common.ui;

import android.view.View;

import app.store.DialogHost;

/**
 * Opens the given popup menu when its anchor is tapped.
 */
public class PopupClickListener implements View.OnClickListener {

    public final DialogHost menu;

    public PopupClickListener(DialogHost menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        menu.show();
    }
}
