/*
 * Click listener that hands a learn-more button tap to the card's model, passing the card as the
 * clicked view.
 */
package app.taskresult.view;

import android.view.View;

import app.taskresult.model.SelfProductResultData;

/**
 * Forwards a learn-more click to learnMoreClickHandler, which must be non-null.
 */
public class SelfProductLearnMoreListener implements View.OnClickListener {

    public final SelfProductResultView card;
    public final SelfProductResultData data;

    public SelfProductLearnMoreListener(SelfProductResultView card, SelfProductResultData data) {
        this.card = card;
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        data.learnMoreClickHandler.onClick(card);
    }
}
