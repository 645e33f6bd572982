/*
 * On tap, enables LanriLor through its singleton, then removes the tapped view from its parent
 * layout so the card disappears.
 */
package app.home.card;

import android.view.View;

import app.charge.monitor.LanriLor;

public class ProcessCleanCardClickListener implements CardClickListener {
    public final HomeCard card;

    public ProcessCleanCardClickListener(HomeCard card) {
        this.card = card;
    }

    @Override
    public void onClick(View v) {
        LanriLor.getInstance(this.card.context).enableLanriLor();
        HomeCard.removeCard(this.card, v);
    }
}
