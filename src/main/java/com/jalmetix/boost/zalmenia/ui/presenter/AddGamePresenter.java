package com.jalmetix.boost.zalmenia.ui.presenter;

import com.jalmetix.boost.zalmenia.model.GameApp;

import app.core.Logger;
import app.core.TaskExecutor;
import app.zalmenia.task.AddGameTask;
import app.zalmenia.task.LoadAppsTask;
import app.zalmenia.view.GameDetailView;
import app.zalmenia.view.GameListView;
import common.ui.mvp.presenter.BasePresenter;

/**
 * Presenter of the add-games screen: lists the launchable apps that are not games yet and adds
 * the chosen one to the game list.
 */
public class AddGamePresenter extends BasePresenter<GameListView> implements GameDetailView {
    public static final Logger logger = Logger.createLogger(AddGamePresenter.class);

    public LoadAppsTask loadAppsTask;
    public AddGameTask addGameTask;

    /**
     * The tasks reach this presenter's view through their callbacks.
     */
    public class LoadAppsCallback implements LoadAppsTask.Callback {
        public final AddGamePresenter presenter = AddGamePresenter.this;
    }

    public class AddGameCallback implements AddGameTask.Callback {
        public final AddGamePresenter presenter = AddGamePresenter.this;
    }

    @Override
    public void loadGames() {
        GameListView view = this.view;
        if (view == null) {
            return;
        }
        loadAppsTask = new LoadAppsTask(view.getContext());
        loadAppsTask.callback = new LoadAppsCallback();
        TaskExecutor.execute(loadAppsTask);
    }

    public void addGame(GameApp gameApp) {
        GameListView view = this.view;
        if (view == null) {
            return;
        }
        addGameTask = new AddGameTask(view.getContext(), gameApp);
        addGameTask.callback = new AddGameCallback();
        TaskExecutor.execute(addGameTask);
    }

    /**
     * Only a checked app is added.
     */
    @Override
    public void addGameApp(boolean checked, GameApp gameApp) {
        if (checked) {
            addGame(gameApp);
        }
    }

    @Override
    public void cancelTasks() {
        if (loadAppsTask != null) {
            loadAppsTask.callback = null;
            loadAppsTask.cancel(true);
            loadAppsTask = null;
        }
        if (addGameTask != null) {
            addGameTask.callback = null;
            addGameTask = null;
        }
    }
}
