package app.zalmenia.view;

import app.ui.mvp.base.MvpView;

import com.jalmetix.boost.zalmenia.model.GameApp;

import java.util.Set;

/**
 * MVP view contract that shows the set of boosted games and can close.
 */
public interface GameSetView extends MvpView {
    void dismiss();

    void showBoostedSet(Set<GameApp> set);
}
