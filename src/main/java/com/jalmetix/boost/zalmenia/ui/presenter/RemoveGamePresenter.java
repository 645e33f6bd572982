package com.jalmetix.boost.zalmenia.ui.presenter;

import com.jalmetix.boost.zalmenia.model.GameApp;

import app.core.Logger;
import app.core.TaskExecutor;
import app.zalmenia.task.LoadGamesTask;
import app.zalmenia.task.RemoveGamesTask;
import app.zalmenia.view.GameSetView;
import app.zalmenia.view.ZalmeNiaMainView;
import common.ui.mvp.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Presenter of the remove-games screen: lists the saved games and removes the selected ones, then
 * closes the screen.
 */
public class RemoveGamePresenter extends BasePresenter<ZalmeNiaMainView> implements GameSetView {
    public static final Logger logger = Logger.createLogger(RemoveGamePresenter.class);

    public LoadGamesTask loadGamesTask;
    public RemoveGamesTask removeGamesTask;

    public final LoadGamesTask.Callback loadGamesCallback = new LoadGamesTask.Callback() {
        @Override
        public void onLoadStart(String taskId) {
            ZalmeNiaMainView view = RemoveGamePresenter.this.view;
            if (view == null) {
                return;
            }
            view.showLoading();
        }

        @Override
        public void onLoadComplete(List<GameApp> games) {
            ZalmeNiaMainView view = RemoveGamePresenter.this.view;
            if (view == null) {
                return;
            }
            view.showApps(games);
        }
    };

    public final RemoveGamesTask.Callback removeGamesCallback = new RemoveGamesTask.Callback() {
        @Override
        public void onRemoveComplete() {
            logger.debug("==> onRemoveComplete");
            ZalmeNiaMainView view = RemoveGamePresenter.this.view;
            if (view == null) {
                return;
            }
            view.close();
        }
    };

    @Override
    public void loadApps() {
        ZalmeNiaMainView view = this.view;
        if (view == null) {
            return;
        }
        loadGamesTask = new LoadGamesTask(view.getContext());
        loadGamesTask.callback = loadGamesCallback;
        TaskExecutor.execute(loadGamesTask);
    }

    /**
     * Removes the given games from the game list.
     */
    @Override
    public void showBoostedSet(Set<GameApp> games) {
        ZalmeNiaMainView view = this.view;
        if (view == null) {
            return;
        }
        removeGamesTask = new RemoveGamesTask(view.getContext(), new ArrayList<>(games));
        removeGamesTask.callback = removeGamesCallback;
        TaskExecutor.execute(removeGamesTask);
    }

    @Override
    public void cancelTasks() {
        if (loadGamesTask != null) {
            loadGamesTask.callback = null;
            loadGamesTask.cancel(true);
            loadGamesTask = null;
        }
        if (removeGamesTask != null) {
            removeGamesTask.callback = null;
            removeGamesTask = null;
        }
    }
}
