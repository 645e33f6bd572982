package app.reward.checkin.local;

import android.content.Context;
import android.text.TextUtils;

import app.core.Logger;
import app.util.CommonUtils;
import app.welrivik.WelriVikPrefs;
import model.ActivityConfig;
import model.ActivityConfigList;
import model.ResourceEntry;
import model.ResourceList;
import model.TaskConfig;
import model.TaskList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the daily check-in days under "local_check_in_info" as a JSON object whose "infoList"
 * array holds one object per day. A day is an ActivityConfig: title is its resource id, count its
 * day index, limit the coins it gives, interval the coins of the doubled (video) reward, url its
 * reward kind, enabled whether it is checked in, done whether the doubled reward was taken and
 * lastTime the start of the day it was checked in.
 */
public final class CheckInManager {
    public static final Logger LOG = Logger.fromClass(CheckInManager.class);

    /**
     * Returns null when nothing is stored or the stored JSON fails to parse.
     */
    public ActivityConfigList loadInfo(Context context) {
        String json = WelriVikPrefs.prefs.getString(context, "local_check_in_info", "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONArray infoList = new JSONObject(json).getJSONArray("infoList");
            List<ActivityConfig> days = new ArrayList<>();
            for (int i = 0; i < infoList.length(); i++) {
                ActivityConfig day = jsonToDay(infoList.getJSONObject(i));
                if (day != null) {
                    days.add(day);
                }
            }
            ActivityConfigList list = new ActivityConfigList();
            list.activities = days;
            return list;
        } catch (JSONException e) {
            LOG.error("loadInfo: " + e.getMessage());
        }
        return null;
    }

    /**
     * Marks the stored day whose index is day: signed checks it in today, done records that its
     * doubled reward was taken. Nothing changes when no such day is stored.
     */
    public void updateCheckIn(Context context, int day, boolean signed, boolean done) {
        ActivityConfigList list = loadInfo(context);
        if (list == null || list.activities == null) {
            return;
        }
        for (ActivityConfig config : list.activities) {
            if (config == null || config.count != day) {
                continue;
            }
            if (signed) {
                config.enabled = true;
                config.lastTime = CommonUtils.getStartOfDay(System.currentTimeMillis());
            }
            if (done) {
                config.done = true;
            }
            save(context, list);
            return;
        }
    }

    /**
     * Reads the check-in days of the homepage reply ("signResources"). Returns null when the
     * array is missing; an entry that fails to parse is dropped on its own.
     */
    public ResourceList parseResourceList(JSONObject obj) {
        try {
            JSONArray array = obj.getJSONArray("signResources");
            List<ResourceEntry> entries = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                try {
                    JSONObject json = array.getJSONObject(i);
                    ResourceEntry entry = new ResourceEntry();
                    entry.resourceId = json.getString("resourceId");
                    entry.name = json.getString("rewardType");
                    entry.count = json.getInt("count");
                    entry.interval = json.getInt("interval");
                    entries.add(entry);
                } catch (JSONException e) {
                    LOG.error("parseResourceList: " + e.getMessage());
                }
            }
            ResourceList list = new ResourceList();
            list.entries = entries;
            return list;
        } catch (JSONException e) {
            LOG.error("parseResourceList: " + e.getMessage());
        }
        return null;
    }

    /**
     * Merges the homepage check-in days into the stored ones, in server order and matched by
     * resource id. A stored day keeps its own state (checked in, doubled, date). Returns the
     * stored list unchanged when resources is null.
     */
    public ActivityConfigList mergeResources(Context context, ResourceList resources) {
        if (resources == null || resources.entries == null) {
            return loadInfo(context);
        }
        List<ActivityConfig> serverDays = new ArrayList<>();
        for (int i = 0; i < resources.entries.size(); i++) {
            ResourceEntry entry = resources.entries.get(i);
            if (entry == null) {
                continue;
            }
            ActivityConfig day = new ActivityConfig();
            day.title = entry.resourceId;
            day.url = entry.name;
            day.count = i;
            day.limit = entry.count;
            day.interval = entry.interval;
            serverDays.add(day);
        }
        return merge(context, serverDays);
    }

    /**
     * Merges the check-in days of the net-earn config reply into the stored ones, the same way as
     * the homepage days.
     */
    public ActivityConfigList mergeResources(Context context, TaskList taskList) {
        if (taskList == null || taskList.tasks == null) {
            return loadInfo(context);
        }
        List<ActivityConfig> serverDays = new ArrayList<>();
        for (int i = 0; i < taskList.tasks.size(); i++) {
            TaskConfig task = taskList.tasks.get(i);
            if (task == null) {
                continue;
            }
            ActivityConfig day = new ActivityConfig();
            day.title = task.taskId;
            day.url = task.title;
            day.count = i;
            day.limit = task.count;
            day.interval = task.interval;
            day.progress = task.progress;
            day.total = task.limit;
            serverDays.add(day);
        }
        return merge(context, serverDays);
    }

    public final ActivityConfigList merge(Context context, List<ActivityConfig> serverDays) {
        ActivityConfigList stored = loadInfo(context);
        List<ActivityConfig> localDays = stored == null ? null : stored.activities;
        if (localDays != null) {
            for (ActivityConfig day : serverDays) {
                for (ActivityConfig local : localDays) {
                    if (local != null && day.title != null && day.title.equals(local.title)) {
                        day.enabled = local.enabled;
                        day.done = local.done;
                        day.lastTime = local.lastTime;
                        break;
                    }
                }
            }
        }
        ActivityConfigList list = new ActivityConfigList();
        list.activities = serverDays;
        save(context, list);
        return list;
    }

    public final boolean save(Context context, ActivityConfigList list) {
        try {
            JSONArray infoList = new JSONArray();
            for (ActivityConfig day : list.activities) {
                if (day != null) {
                    infoList.put(dayToJson(day));
                }
            }
            JSONObject root = new JSONObject();
            root.put("infoList", infoList);
            return WelriVikPrefs.prefs.putString(context, "local_check_in_info", root.toString());
        } catch (JSONException e) {
            LOG.error("save: " + e.getMessage());
        }
        return false;
    }

    public final JSONObject dayToJson(ActivityConfig day) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("title", day.title);
        json.put("url", day.url);
        json.put("count", day.count);
        json.put("limit", day.limit);
        json.put("interval", day.interval);
        json.put("progress", day.progress);
        json.put("total", day.total);
        json.put("enabled", day.enabled);
        json.put("done", day.done);
        json.put("lastTime", day.lastTime);
        return json;
    }

    /**
     * Every number and flag is required, so a record missing one gives null.
     */
    public final ActivityConfig jsonToDay(JSONObject json) {
        try {
            ActivityConfig day = new ActivityConfig();
            day.title = json.optString("title", null);
            day.url = json.optString("url", null);
            day.count = json.getInt("count");
            day.limit = json.getInt("limit");
            day.interval = json.getInt("interval");
            day.progress = json.getInt("progress");
            day.total = json.getInt("total");
            day.enabled = json.getBoolean("enabled");
            day.done = json.getBoolean("done");
            day.lastTime = json.getLong("lastTime");
            return day;
        } catch (JSONException e) {
            LOG.error("jsonToDay: " + e.getMessage());
        }
        return null;
    }
}
