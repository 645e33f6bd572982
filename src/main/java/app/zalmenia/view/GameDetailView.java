package app.zalmenia.view;

import app.store.mvp.view.MvpView;

import com.jalmetix.boost.zalmenia.model.GameApp;

/**
 * MVP view contract for the screen that shows one game's details.
 */
public interface GameDetailView extends MvpView {
    void showGameDetail(GameApp gameApp);

    void hideResultPage();
}
