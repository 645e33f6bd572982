package app.zalmenia.view;

import android.content.Context;

import common.ui.mvp.view.BaseView;

import com.jalmetix.boost.zalmenia.model.GameApp;

import java.util.List;

/**
 * View contract for the game list, which also supplies a Context.
 */
public interface GameListView extends BaseView {
    void onGameSelected(GameApp gameApp);

    void dismiss();

    void showGameList(List<GameApp> list);

    Context getContext();
}
