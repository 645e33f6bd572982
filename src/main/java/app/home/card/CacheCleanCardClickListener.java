/*
 * On tap, enables TorreNor through the TorreNorManager singleton, then removes the tapped view
 * from its parent so the card disappears once used.
 */
package app.home.card;

import android.view.View;

import app.torrenor.TorreNorManager;

public class CacheCleanCardClickListener implements CardClickListener {
    public final HomeCard card;

    public CacheCleanCardClickListener(HomeCard card) {
        this.card = card;
    }

    @Override
    public void onClick(View v) {
        TorreNorManager.getInstance(this.card.context).enableTorreNor();
        HomeCard.removeCard(this.card, v);
    }
}
