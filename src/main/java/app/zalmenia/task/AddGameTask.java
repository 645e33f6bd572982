/*
 * Background task that stores one GameApp in the boost list through ZalmeNiaManager. When
 * addBoostGame returns true, it removes that app from the add-game list shown by the presenter's
 * view. doWork runs the insert and returns a boolean, which onResult reads.
 */
package app.zalmenia.task;

import android.content.Context;

import com.jalmetix.boost.zalmenia.model.GameApp;
import com.jalmetix.boost.zalmenia.ui.presenter.AddGamePresenter;

import app.zalmenia.manager.ZalmeNiaManager;
import app.zalmenia.view.GameListView;
import app.task.ManagedAsyncTask;

public class AddGameTask extends ManagedAsyncTask {

    public ZalmeNiaManager manager;
    public GameApp app;
    public Callback callback;


    public interface Callback {

    }

    public AddGameTask(Context context, GameApp app) {
        this.manager = ZalmeNiaManager.getInstance(context);
        this.app = app;
    }

    @Override
    public void onPrepare() {

    }

    @Override
    public Object doWork(Object[] params) {
        // A null app counts as a failed add, so onResult skips the view update.
        if (app != null) {
            return manager.addBoostGame(app);
        }
        return false;
    }

    @Override
    public void onResult(Object object) {
        if ((boolean) object) {
            if (callback != null) {
                // callback must be an AddGamePresenter.AddGameCallback or this cast throws; the
                // view is reached through its presenter and may be null.
                GameListView view = (GameListView) ((AddGamePresenter.AddGameCallback) callback).presenter.view;
                if (view != null) {
                    view.removeGame(app);
                }
            }
        }
    }
}
