/*
 * View contract that supplies a Context and displays the selected games.
 */
package app.zalmenia.view;

import android.content.Context;

import common.ui.mvp.view.BaseView;

import com.jalmetix.boost.zalmenia.model.GameApp;

import java.util.List;

public interface GameSelectView extends BaseView {
    Context getContext();

    void showSelectedGames(List<GameApp> list);
}
