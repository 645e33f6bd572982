/*
 * Receives feature grid selections for an EntryFragment, holding that owner and a last click time
 * that starts at zero.
 */
package app.entry.ui;

import com.jalmetix.boost.main.ui.view.FeaturesGridView;

/**
 * FeaturesGrid点击功能列表监听
 */
public class FeaturesGridListener implements FeaturesGridView.FeatureSelectionListener {
    public final EntryFragment owner;
    public long lastClickTime;

    public FeaturesGridListener(EntryFragment owner) {
        this.owner = owner;
        lastClickTime = 0L;
    }
}
