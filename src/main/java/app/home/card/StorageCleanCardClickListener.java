/*
 * On tap, enables the toolbar through the ToolbarManager singleton, then removes the tapped view
 * from its parent so the card disappears once used.
 */
package app.home.card;

import android.view.View;

import app.toolbar.notification.ToolbarManager;

public class StorageCleanCardClickListener implements CardClickListener {
    public final HomeCard card;

    public StorageCleanCardClickListener(HomeCard card) {
        this.card = card;
    }

    @Override
    public void onClick(View v) {
        ToolbarManager.getInstance(this.card.context).enableToolbar();
        HomeCard.removeCard(this.card, v);
    }
}
