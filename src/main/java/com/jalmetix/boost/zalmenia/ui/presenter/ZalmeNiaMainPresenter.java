package com.jalmetix.boost.zalmenia.ui.presenter;

import com.jalmetix.boost.zalmenia.model.GameApp;

import app.core.Logger;
import app.core.TaskExecutor;
import app.zalmenia.task.BoostGameTask;
import app.zalmenia.task.LoadGamesTask;
import app.zalmenia.view.GameSelectView;
import app.zalmenia.view.GameStatusView;
import common.ui.mvp.presenter.BasePresenter;

import java.util.List;

/**
 * Presenter of the game boost main screen: loads the saved games into the view, and boosts
 * (clears the new mark of the game and stops the running apps) when a game is launched.
 */
public class ZalmeNiaMainPresenter extends BasePresenter<GameSelectView> implements GameStatusView {
    public static final Logger logger = Logger.createLogger(ZalmeNiaMainPresenter.class);

    public LoadGamesTask loadGamesTask;
    public BoostGameTask boostGameTask;

    public final LoadGamesTask.Callback loadGamesCallback = new LoadGamesTask.Callback() {
        @Override
        public void onLoadStart(String taskId) {
            logger.debug("==> onLoadStart " + taskId);
        }

        @Override
        public void onLoadComplete(List<GameApp> games) {
            GameSelectView view = ZalmeNiaMainPresenter.this.view;
            if (view == null) {
                return;
            }
            view.showSelectedGames(games);
        }
    };

    public final BoostGameTask.Callback boostGameCallback = new BoostGameTask.Callback() {
    };

    @Override
    public void onBoostStarted() {
        GameSelectView view = this.view;
        if (view == null) {
            return;
        }
        loadGamesTask = new LoadGamesTask(view.getContext());
        loadGamesTask.callback = loadGamesCallback;
        TaskExecutor.execute(loadGamesTask);
    }

    @Override
    public void onGameBoosted(GameApp gameApp) {
        GameSelectView view = this.view;
        if (view == null) {
            return;
        }
        boostGameTask = new BoostGameTask(view.getContext(), gameApp);
        boostGameTask.callback = boostGameCallback;
        TaskExecutor.execute(boostGameTask);
    }

    @Override
    public void cancelTasks() {
        if (loadGamesTask != null) {
            loadGamesTask.callback = null;
            loadGamesTask.cancel(true);
            loadGamesTask = null;
        }
        // The boost keeps running after the screen is left, so the game starts with memory freed;
        // only its callback is dropped.
        if (boostGameTask != null) {
            boostGameTask.callback = null;
            boostGameTask = null;
        }
    }
}
