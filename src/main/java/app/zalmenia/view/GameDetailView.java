package app.zalmenia.view;

import app.ui.mvp.base.MvpView;

import com.jalmetix.boost.zalmenia.model.GameApp;

/**
 * Presenter contract of the add-games screen: loads the candidate apps and adds a checked one.
 */
public interface GameDetailView extends MvpView {
    void loadGames();

    void addGameApp(boolean checked, GameApp gameApp);
}
