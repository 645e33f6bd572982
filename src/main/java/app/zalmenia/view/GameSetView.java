package app.zalmenia.view;

import app.ui.mvp.base.MvpView;

import com.jalmetix.boost.zalmenia.model.GameApp;

import java.util.Set;

/**
 * Presenter contract of the remove-games screen: loads the saved games and removes the given set.
 */
public interface GameSetView extends MvpView {
    void loadApps();

    void showBoostedSet(Set<GameApp> set);
}
