package app.zalmenia.view;

import app.ui.mvp.base.MvpView;

import com.jalmetix.boost.zalmenia.model.GameApp;

/**
 * MVP view contract for the screen that shows one game's details.
 */
public interface GameDetailView extends MvpView {
    void showGameDetail(GameApp gameApp);

    void hideResultPage();
}
