/*
 * Base model whose optional click handler makes BaseResultView.setData turn the card clickable.
 */
package app.taskresult.model;

import app.home.card.CardClickListener;

public class ResultData {
    public CardClickListener clickHandler;
}
