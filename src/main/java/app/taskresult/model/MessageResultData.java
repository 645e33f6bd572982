/*
 * Display settings for a message card that MessageResultView turns into a title, content, an
 * optional icon, a progress bar and up to three app icons.
 */
package app.taskresult.model;

import android.graphics.Color;

import app.info.PackageKey;
import app.home.card.CardClickListener;

import java.util.List;

public class MessageResultData extends ResultData {
    public CharSequence title;
    public CharSequence content;
    public boolean showProgress;
    public int progress;
    public int progressColor;
    public int progressBackgroundColor;
    public int iconResId;
    public List<PackageKey> appIcons;
    public boolean hasMoreIcons;
    /**
     * Applied as a color filter even when no icon is shown.
     */
    public int iconTint = Color.BLACK;
    public CardClickListener buttonClickHandler;
}
