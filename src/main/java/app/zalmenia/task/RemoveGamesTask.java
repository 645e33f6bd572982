/*
 * Deletes each selected game's row from game_boost_app and notifies the callback. doWork returns
 * true once every delete has been issued. It returns false, without touching the database, when
 * the list is null or empty. onRemoveComplete fires only for true.
 */
package app.zalmenia.task;

import android.content.Context;

import com.jalmetix.boost.zalmenia.model.GameApp;

import app.common.db.DatabaseHolder;
import app.zalmenia.manager.ZalmeNiaManager;
import app.task.ManagedAsyncTask;

import java.util.List;

public class RemoveGamesTask extends ManagedAsyncTask {

    public interface Callback {
        void onRemoveComplete();
    }

    public Callback callback;
    public ZalmeNiaManager gameManager;
    public List<GameApp> selectedGames;


    public RemoveGamesTask(Context context, List<GameApp> selectedGames) {
        this.gameManager = ZalmeNiaManager.getInstance(context);
        this.selectedGames = selectedGames;
    }

    @Override
    public void onPrepare() {

    }

    @Override
    public Object doWork(Object[] params) {
        boolean result;
        if (selectedGames == null || selectedGames.isEmpty()) {
            result = false;
        } else {
            ZalmeNiaManager manager = gameManager;
            // Rows are matched on both package and activity name, so other activities of the same
            // package stay in the list; a game with no row deletes nothing.
            for (GameApp app : selectedGames) {
                DatabaseHolder holder = manager.dao;
                holder.dataHelper.getReadableDatabase()
                        .delete("game_boost_app", "package_name=? AND activity_name=?", new String[]{app.packageName, app.className});
            }
            result = true;
        }
        return result;
    }

    @Override
    public void onResult(Object object) {
        if ((boolean) object) {
            if (null != callback) {
                callback.onRemoveComplete();
            }
        }
    }
}
