/*
 * Background task that builds the list of running apps offered for hibernation. doWork takes the
 * running apps from RunningAppManager. It loads the recommended list into the shared
 * RecommendedAppsSource, from a bundled JSON resource or a fixed fallback. It moves recommended
 * apps aside and keeps the rest up to a random cap. onResult hands the sorted list and set to
 * Callback.onLoaded, and onPrepare calls onError with the task id.
 */
package app.batterysaver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import app.AppResources;
import app.process.RunningAppManager;
import app.model.PackageItem;
import app.util.CommonUtils;
import app.task.ManagedAsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadRecommendedAppsTask extends ManagedAsyncTask {
    @SuppressLint({"StaticFieldLeak"})
    public Context context;
    public Callback callback;

    public interface Callback {
        /**
         * The list is sorted and the set holds the same items unordered.
         */
        void onLoaded(List<PackageItem> list, Set<PackageItem> set);

        void onError(String taskId);
    }

    public class Result {
        public List<PackageItem> apps;
        public Set<PackageItem> appSet;

        public Result() {
        }
    }

    public LoadRecommendedAppsTask(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void onResult(Object obj) {
        Result result = (Result) obj;
        if (this.callback != null) {
            this.callback.onLoaded(result.apps, result.appSet);
        }
    }

    @Override
    public void onPrepare() {
        if (this.callback != null) {
            this.callback.onError(this.taskId);
        }
    }

    @Override
    public Object doWork(Object[] args) {
        List<PackageItem> runningApps = RunningAppManager.getInstance(this.context).getRunningApps();
        List<PackageItem> recommendedApps = new ArrayList(runningApps.size());
        // Creates the shared source on first use; its apps list then keeps the JSON load for later
        // runs.
        if (RecommendedAppsSource.instance == null) {
            synchronized (RecommendedAppsSource.class) {
                if (RecommendedAppsSource.instance == null) {
                    RecommendedAppsSource.instance = new RecommendedAppsSource(this.context);
                }
            }
        }
        RecommendedAppsSource source = RecommendedAppsSource.instance;
        List<PackageItem> recommendedAppList;
        // A non-empty cached list is reused, so the resource is parsed again only while no load
        // has produced names.
        if (!CommonUtils.isEmpty(source.apps)) {
            recommendedAppList = source.apps;
        } else {
            // Load the white list from the bundled raw JSON resource
            BufferedReader reader = null;
            try {
                InputStream stream = source.context.getResources().openRawResource(AppResources.battery_saver_white_list);
                reader = new BufferedReader(new InputStreamReader(stream));
                StringBuilder builder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                    builder.append("\n");
                }
                // The resource must be a JSON object whose "apps" array holds package-name
                // strings; empty strings are skipped.
                JSONArray jsonArray = new JSONObject(builder.toString()).getJSONArray("apps");
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    String packageName = jsonArray.getString(i);
                    if (!TextUtils.isEmpty(packageName)) {
                        source.apps.add(new PackageItem(packageName));
                    }
                }
                // When the file yields no names, the fixed fallback is used without being cached,
                // so the next run reads the file again.
                if (CommonUtils.isEmpty(source.apps)) {
                    RecommendedAppsSource.logger.debug("Get empty apps from json file");
                    recommendedAppList = source.getRecommendedApps();
                } else {
                    recommendedAppList = source.apps;
                }
            } catch (JSONException | IOException e) {
                RecommendedAppsSource.logger.error("Get recommend to lock apps from json file failed", e);
                // Entries added before the error are discarded, so a partial list is never kept
                // for later runs.
                source.apps.clear();
                recommendedAppList = source.getRecommendedApps();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        Set appSet = new HashSet();
        Iterator it = runningApps.iterator();
        List<PackageItem> result = new ArrayList();
        // nextInt(4) returns 0 to 3, so maxCount is 5 to 8.
        int maxCount = new Random().nextInt(4) + 5;
        while (it.hasNext()) {
            PackageItem item = (PackageItem) it.next();

            // Apps on the recommended list, or whose package name contains either listed
            // substring, go to recommendedApps; PackageItem equality decides the contains check.
            if (!((recommendedAppList.contains(item) || item.packageName.contains("acmesoft")) || item.packageName.contains("samplestudio"))) {
                appSet.add(item);
                result.add(item);

                // The check follows the add, so up to maxCount + 1 items are kept. With maxCount 5
                // the loop stops after the sixth kept item and leaves later running apps
                // unexamined.
                if (result.size() > maxCount) {
                    break;
                }
            } else {
                recommendedApps.add(item);
                // Removal must go through the iterator while runningApps is being walked.
                it.remove();
            }
        }
        Iterator it2 = result.iterator();
        while (it2.hasNext()) {
            ((PackageItem) it2.next()).loadLabel(this.context);
        }
        it2 = recommendedApps.iterator();
        while (it2.hasNext()) {
            ((PackageItem) it2.next()).loadLabel(this.context);
        }

        // Uses PackageItem's natural ordering; appSet keeps no order.
        Collections.sort(result);

        Result mergedResult = new Result();
        mergedResult.apps = result;
        mergedResult.appSet = appSet;

        return mergedResult;
    }
}
