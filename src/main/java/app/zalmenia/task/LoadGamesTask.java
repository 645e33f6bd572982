/*
 * Loads the saved boost games through ZalmeNiaManager and reports them to a Callback. onLoadStart
 * receives the task id before the work, and onLoadComplete receives the list afterwards. Without a
 * callback the load still runs, but nothing is reported.
 */
package app.zalmenia.task;

import android.content.Context;

import com.jalmetix.boost.zalmenia.model.GameApp;

import app.zalmenia.manager.ZalmeNiaManager;
import app.task.ManagedAsyncTask;

import java.util.List;

public class LoadGamesTask extends ManagedAsyncTask {


    public interface Callback {

        void onLoadStart(String taskId);

        void onLoadComplete(List<GameApp> games);

    }

    public Callback callback;
    public ZalmeNiaManager gameManager;

    public LoadGamesTask(Context context) {
        this.gameManager = ZalmeNiaManager.getInstance(context);
    }

    @Override
    public void onPrepare() {
        if (callback != null) {
            callback.onLoadStart(taskId);
        }
    }

    @Override
    public Object doWork(Object[] params) {
        List<GameApp> games = gameManager.loadBoostGames();
        Result result = new Result();
        result.games = games;
        return result;
    }

    @Override
    public void onResult(Object object) {
        Result booster = (Result) object;
        if (null != callback) {
            callback.onLoadComplete(booster.games);
        }

    }

    /**
     * Wraps the loaded list so doWork can return it as one Object.
     */
    public class Result {
        public List<GameApp> games;

    }

}
