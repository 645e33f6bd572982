package app.zalmenia.view;

import android.content.Context;

import common.ui.mvp.view.BaseView;

import com.jalmetix.boost.zalmenia.model.GameApp;

import java.util.List;

/**
 * View contract of the remove-games screen: loading, the saved games and closing.
 */
public interface ZalmeNiaMainView extends BaseView {
    Context getContext();

    void close();

    void showLoading();

    void showApps(List<GameApp> list);
}
