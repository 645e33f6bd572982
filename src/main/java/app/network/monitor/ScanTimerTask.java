/*
 * Runs one scan step on the timer thread: it computes per-app speeds from the controller's stats,
 * splits the apps into white-listed ones and the rest, and hands the result to the presenter. The
 * white list comes from a JSON raw resource cached in the shared DefaultAppsProvider, with the
 * provider's built-in list as the fallback. The other apps are sorted and the white-listed ones
 * are appended after them. The update is posted to the presenter's handler and does not run on the
 * timer thread.
 */
package app.network.monitor;

import android.text.TextUtils;

import com.jalmetix.boost.networkanalysis.ui.presenter.NetworkAnalysisMainPresenter;

import app.AppResources;
import app.network.util.NetworkNameProvider;
import app.obnemex.model.AppTraffic;
import app.obnemex.model.NetworkStats2;
import app.networkanalysis.ui.presenter.task.SummaryUpdateRunnable;
import app.util.CommonUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScanTimerTask extends TimerTask {
    public final ScanController controller;

    public ScanTimerTask(ScanController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        List<AppTraffic> whiteAppList;
        NetworkNameProvider networkNameProvider = NetworkNameProvider.getInstance(controller.context);
        NetworkStats2 computeSpeedStats = networkNameProvider.state.computeSpeed(controller.result);
        // This list is edited in place below and becomes the final apps list of the same stats
        // object.
        List<AppTraffic> appList = computeSpeedStats.apps;
        ArrayList<AppTraffic> recommendedList = new ArrayList<>(appList.size());
        // Double-checked creation of the shared provider, so that concurrent tasks build only one.
        if (DefaultAppsProvider.instance == null) {
            synchronized (DefaultAppsProvider.class) {
                if (DefaultAppsProvider.instance == null) {
                    DefaultAppsProvider.instance = new DefaultAppsProvider(controller.context);
                }
            }
        }
        DefaultAppsProvider defaultAppsProvider = DefaultAppsProvider.instance;
        // The white list is read from the raw resource only while nothing is cached yet
        if (CommonUtils.isEmptyCollection(defaultAppsProvider.apps)) {
            BufferedReader reader = null;
            try {
                InputStream inputStream = defaultAppsProvider.context.getResources().openRawResource(AppResources.network_analysis_white_list);
                reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder builder = new StringBuilder();
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    builder.append(line);
                    builder.append("\n");
                }
                String json = builder.toString();
                // Expects a top-level object whose apps key holds an array of package-name
                // strings; any other shape throws JSONException and takes the fallback.
                JSONArray packageArray = new JSONObject(json).getJSONArray("apps");
                for (int i = 0, size = packageArray.length(); i < size; i++) {
                    String packageName = packageArray.getString(i);
                    // Empty entries are skipped and never become records.
                    if (!TextUtils.isEmpty(packageName)) {
                        AppTraffic app = new AppTraffic(packageName);
                        app.uid = TrafficMonitor.getInstance(defaultAppsProvider.context).getUid(packageName);
                        defaultAppsProvider.apps.add(app);
                    }
                }
                // A file with no usable names falls back to the built-in list; that list is not
                // cached, so the next run reads the file again.
                if (CommonUtils.isEmptyCollection(defaultAppsProvider.apps)) {
                    DefaultAppsProvider.LOG.d("Get empty apps from json file");
                    whiteAppList = defaultAppsProvider.buildDefaultApps();
                } else {
                    whiteAppList = defaultAppsProvider.apps;
                }
            } catch (JSONException | IOException e) {
                DefaultAppsProvider.LOG.e("Get recommend to lock apps from json file failed", e);
                // Drops the entries added before the failure so that a partial list is not cached.
                defaultAppsProvider.apps.clear();
                whiteAppList = defaultAppsProvider.buildDefaultApps();
            } finally {
                try {
                    // Closing the reader also closes the resource stream; a failure to close is
                    // ignored because the list is already decided.
                    if (reader != null) reader.close();
                } catch (IOException e) {
                    // Ignored
                }
            }
        } else {
            whiteAppList = defaultAppsProvider.apps;
        }
        HashSet set = new HashSet();
        Iterator<AppTraffic> i = appList.iterator();
        while (i.hasNext()) {
            AppTraffic app = i.next();
            // contains relies on AppTraffic.equals, so an app matches only when both its package
            // name and its uid agree.
            if (whiteAppList.contains(app)) {
                recommendedList.add(app);
                // Removing through the iterator avoids ConcurrentModificationException while the
                // list is walked; the list must support removal.
                i.remove();
            } else {
                // set collects each app that is not on the white list and goes to the summary
                // update.
                set.add(app);
            }
        }
        Collections.sort(appList);
        // White-listed apps land after the sorted rest in their original order, e.g. with A
        // white-listed, B at 10 bytes and C at 30, [A, B, C] ends as [C, B, A].
        appList.addAll(recommendedList);
        computeSpeedStats.apps = appList;
        if (controller.listener != null) {
            // The listener must be a NetworkAnalysisMainPresenter; any other ScanListener fails
            // this cast with ClassCastException.
            NetworkAnalysisMainPresenter analysisMainPresenter = (NetworkAnalysisMainPresenter) controller.listener;
            analysisMainPresenter.handler.post(new SummaryUpdateRunnable(analysisMainPresenter, computeSpeedStats, set));
        }
    }
}
