/*
 * Completion callback that logs the package name of the game whose removal finished; it only reads
 * the app passed to the constructor.
 */
package app.zalmenia.ui.listener;

import com.jalmetix.boost.zalmenia.model.GameApp;
import com.jalmetix.boost.zalmenia.ui.activity.ZalmeNiaAnimActivity;

import app.core.Logger;
import app.zalmenia.task.RemoveGamesTask;
import common.text.StringUtils;

public class RemoveGameCallback implements RemoveGamesTask.Callback {


    private final GameApp app;

    public RemoveGameCallback(ZalmeNiaAnimActivity activity, GameApp app) {
        this.app = app;
    }

    @Override
    public void onRemoveComplete() {
        final Logger log = ZalmeNiaAnimActivity.logger;
        StringUtils.appendAndLog(StringUtils.newBuilder("==> onRemoveComplete "), app.packageName, log);
    }
}
