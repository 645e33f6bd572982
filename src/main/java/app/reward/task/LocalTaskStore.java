/*
 * Keeps a list of tasks as JSON under "local_task_info", an object whose "infoList" array holds
 * one object per task, and offers lookup and claiming by task id. Every read parses the stored
 * string afresh, so returned TaskItem objects are copies and changes to them are not stored unless
 * written back. Parsing resets tasks of type 0 completed on an earlier day, which makes them
 * claimable again each day. claimLocalTask is the only method here that writes: it marks one task
 * completed and saves the whole list, which also persists any resets parsing made.
 */
package app.reward.task;

import android.content.Context;
import android.text.TextUtils;

import app.welrivik.WelriVikPrefs;
import app.util.CommonUtils;
import model.ExtraConfig;
import model.MetricHolder;
import model.TaskItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LocalTaskStore {

    /**
     * taskId must not be null, since equals is called on it; only the first task with a matching
     * id is considered.
     */
    public TaskItem claimLocalTask(Context context, String taskId) {
        MetricHolder loadedInfo = loadLocalTaskInfo(context);
        if (loadedInfo == null)
            return null;

        List<TaskItem> taskList = loadedInfo.metrics;
        if (taskList == null)
            return null;

        for (TaskItem task : taskList) {
            if ((task != null) && taskId.equals(task.id)) {
                // Tasks of type 2 can be claimed again even when already completed; any other type
                // is claimed only once, and for type 0 that means once per day given the reset
                // during parsing.
                if ((task.taskType == 2) || !task.completed) {
                    task.completed = true;
                    task.completedDate = CommonUtils.getStartOfDay(System.currentTimeMillis());
                    String json = localTaskInfoToJson(loadedInfo);
                    // If the list cannot be encoded, an empty string is stored, after which
                    // loadLocalTaskInfo returns null and every lookup fails.
                    if (json == null)
                        json = "";

                    WelriVikPrefs.prefs.putString(context, "local_task_info", json);
                    return task;
                }
                // A matching task that is already completed and not of type 2 gives null, as does
                // an unknown id.
                return null;
            }
        }
        return null;
    }

    public MetricHolder loadLocalTaskInfo(Context context) {
        String json = WelriVikPrefs.prefs.getString(context, "local_task_info", "");
        if (!TextUtils.isEmpty(json))
            return parseLocalTaskInfo(json);

        return null;
    }

    public TaskItem findLocalTask(Context context, String taskId) {
        MetricHolder loadedInfo = loadLocalTaskInfo(context);
        if (loadedInfo == null)
            return null;

        List<TaskItem> taskList = loadedInfo.metrics;
        if (taskList == null)
            return null;

        for (TaskItem task : taskList) {
            if ((task != null)
                    && taskId.equals(task.id)) {
                return task;
            }
        }
        return null;
    }

    public final MetricHolder parseLocalTaskInfo(String json) {
        if (TextUtils.isEmpty(json))
            return null;

        try {
            JSONObject root = new JSONObject(json);
            MetricHolder loadedInfo = new MetricHolder();
            List<TaskItem> tasks = new ArrayList<>();

            JSONArray infoList = root.getJSONArray("infoList");
            // Example: a type 0 task completed yesterday holds the start of yesterday as
            // completedDate, which differs from today's start, so it comes back not completed with
            // date 0; one completed today keeps both values, since claimLocalTask stores exact
            // start-of-day values.
            long today = CommonUtils.getStartOfDay(System.currentTimeMillis());
            int count = infoList.length();
            for (int i = 0; i < count; i++) {
                JSONObject taskJson = infoList.getJSONObject(i);
                TaskItem task = jsonToTask(taskJson);
                // Entries that fail to convert are dropped, while a missing infoList makes the
                // whole parse return null.
                if (task != null) {
                    // Tasks of type 0 completed on an earlier day are reset.
                    if ((task.taskType == 0)
                            && task.completed
                            && (task.completedDate != today)) {
                        task.completed = false;
                        task.completedDate = 0L;
                    }
                    tasks.add(task);
                }
            }

            loadedInfo.metrics = tasks;
            return loadedInfo;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public final String localTaskInfoToJson(MetricHolder info) {
        List<TaskItem> tasks = info.metrics;
        if (tasks == null)
            return null;

        try {
            JSONObject root = new JSONObject();
            JSONArray infoList = new JSONArray();
            int count = tasks.size();
            for (int i = 0; i < count; i++) {
                TaskItem task = tasks.get(i);
                JSONObject json = taskToJson(task);
                if (json != null)
                    infoList.put(json);
            }

            root.put("infoList", infoList);
            return root.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public final JSONObject taskToJson(TaskItem metric) {
        try {
            JSONObject json = new JSONObject();
            json.put("resourceId", metric.resourceId);
            json.put("id", metric.id);
            json.put("name", metric.name);
            json.put("count", metric.count);
            json.put("rewardedCount", metric.rewardedCount);
            json.put("maxCount", metric.maxCount);
            json.put("taskType", metric.taskType);
            json.put("completed", metric.completed);
            json.put("completedDate", metric.completedDate);

            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public final TaskItem jsonToTask(JSONObject json) {
        try {
            TaskItem brief = new TaskItem();
            brief.resourceId = json.getString("resourceId");
            brief.id = json.getString("id");
            brief.name = json.getString("name");
            brief.count = json.getInt("count");
            brief.rewardedCount = json.getInt("rewardedCount");
            brief.maxCount = json.getInt("maxCount");
            brief.taskType = json.getInt("taskType");
            brief.completed = json.getBoolean("completed");
            brief.completedDate = json.getLong("completedDate");

            return brief;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the same keys as jsonToTask into an ExtraConfig, with resourceId as url, name as
     * title, rewardedCount as limit, maxCount as progress and taskType as interval; completed and
     * completedDate are not read.
     */
    public final ExtraConfig jsonToTaskBrief(JSONObject json) {
        try {
            ExtraConfig brief = new ExtraConfig();
            brief.url = json.getString("resourceId");
            brief.id = json.getString("id");
            brief.title = json.getString("name");
            brief.count = json.getInt("count");
            brief.limit = json.getInt("rewardedCount");
            brief.progress = json.getInt("maxCount");
            brief.interval = json.getInt("taskType");

            return brief;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
