/*
 * Builds the list of apps the user can still add. doWork queries every launcher activity, drops
 * this app's own entries and any already in the boost list, and sorts the rest. onPrepare shows a
 * loading state first, and onResult passes the finished list to the view's showGames.
 */
package app.zalmenia.task;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.jalmetix.boost.zalmenia.model.GameApp;
import com.jalmetix.boost.zalmenia.ui.presenter.AddGamePresenter;

import app.zalmenia.manager.ZalmeNiaManager;
import app.zalmenia.view.GameListView;
import app.task.ManagedAsyncTask;
import common.text.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LoadAppsTask extends ManagedAsyncTask {

    public interface Callback {

    }

    public Callback callback;
    public ZalmeNiaManager gameManager;

    public LoadAppsTask(Context context) {
        this.gameManager = ZalmeNiaManager.getInstance(context);
    }

    @Override
    public void onPrepare() {
        // callback must be an AddGamePresenter.LoadAppsCallback; the view comes from its presenter
        // and may be null, in which case no loading state is shown.
        if (callback != null) {
            String id = taskId;
            AddGamePresenter.LoadAppsCallback presenterCallback = (AddGamePresenter.LoadAppsCallback) callback;
            StringUtils.concatAndLog("==> onLoadStart: ", id, AddGamePresenter.logger);
            GameListView view = (GameListView) presenterCallback.presenter.view;
            if (view != null) {
                view.showLoading();
            }
        }
    }

    @Override
    public Object doWork(Object[] params) {
        ZalmeNiaManager manager = gameManager;
        ArrayList<GameApp> allAppList = new ArrayList<>();
        // An ACTION_MAIN intent in the LAUNCHER category matches each activity that shows an icon
        // in the launcher.
        Intent intent = new Intent("android.intent.action.MAIN", null);
        intent.addCategory("android.intent.category.LAUNCHER");
        PackageManager packageManager = manager.packageManager;
        List<ResolveInfo> resolveInfos;
        try {
            resolveInfos = packageManager.queryIntentActivities(intent, 0);
        } catch (Exception e) {
            ZalmeNiaManager.LOG.error("exception happens when queryIntentActivities", e);
            resolveInfos = null;
        }
        if (resolveInfos != null) {
            allAppList = new ArrayList<>();
            for (ResolveInfo info : resolveInfos) {
                ActivityInfo activityInfo = info.activityInfo;
                String packageName = activityInfo.packageName;
                // Skip this app's own launcher activities
                if (manager.context.getPackageName().equalsIgnoreCase(packageName)) {
                    continue;
                }
                allAppList.add(new GameApp(activityInfo.packageName, activityInfo.name));
            }
            // removeAll compares with GameApp equals, so any entry equal to a saved game is left
            // out. For example, five launcher entries with two already saved leave three.
            allAppList.removeAll(manager.loadBoostGames());
        }
        // Sorting uses GameApp's natural ordering.
        Collections.sort(allAppList);

        Result result = new Result();
        result.apps = allAppList;

        return result;
    }

    @Override
    public void onResult(Object object) {
        Result result = (Result) object;
        if (null != callback) {
            List<GameApp> apps = result.apps;
            AddGamePresenter.LoadAppsCallback presenterCallback = (AddGamePresenter.LoadAppsCallback) callback;
            AddGamePresenter.logger.debug("==> onLoadComplete");
            GameListView view = (GameListView) presenterCallback.presenter.view;
            if (view != null) {
                view.showGames(apps);
            }
        }
    }

    /**
     * Holder for the list that doWork hands to onResult.
     */
    public class Result {
        public List<GameApp> apps;
    }
}
