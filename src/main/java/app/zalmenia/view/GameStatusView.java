/*
 * View contract notified when boosting starts and when each game is boosted.
 */
package app.zalmenia.view;

import app.ui.mvp.base.MvpView;

import com.jalmetix.boost.zalmenia.model.GameApp;

public interface GameStatusView extends MvpView {
    void onBoostStarted();

    void onGameBoosted(GameApp gameApp);
}
