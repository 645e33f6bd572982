package app.zalmenia.view;

import android.content.Context;

import common.ui.mvp.view.BaseView;

import com.jalmetix.boost.zalmenia.model.GameApp;

import java.util.List;

/**
 * View contract of the add-games screen: loading, the candidate list and removing an added game, which also supplies a Context.
 */
public interface GameListView extends BaseView {
    void showLoading();

    void removeGame(GameApp gameApp);

    void showGames(List<GameApp> list);

    Context getContext();
}
