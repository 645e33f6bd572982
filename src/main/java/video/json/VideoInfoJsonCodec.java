/*
 * Converts video records to and from flat JSON objects, parses a video config array, and saves a
 * list of adapter items to preferences. resourceInfoToJson and resourceInfoFromJson use the same
 * six keys, so a saved record reads back field for field. Both return null on JSONException
 * instead of throwing. saveVideoInfo calls resourceInfoToJson for each item and stores the result
 * as one JSON string.
 */
package video.json;

import android.content.Context;

import app.welrivik.WelriVikPrefs;
import app.welrivik.adapter.VideoAdapter;
import model.VideoConfig;
import model.VideoConfigList;
import model.VideoRecord;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class VideoInfoJsonCodec implements VideoInfoCodec {
    /**
     * Writes every VideoRecord field under a key with the same name, which is the format that
     * resourceInfoFromJson expects.
     */
    public final JSONObject resourceInfoToJson(VideoRecord videoRecord) {
        try {
            JSONObject json = new JSONObject();
            json.put("resourceId", videoRecord.resourceId);
            json.put("count", videoRecord.count);
            json.put("interval", videoRecord.interval);
            json.put("timing", videoRecord.timing);
            json.put("lastTimingDate", videoRecord.lastTimingDate);
            json.put("watched", videoRecord.watched);
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Every key is required, so a stored object that lacks, for example, "watched" gives null
     * rather than a record with a default value.
     */
    public final VideoRecord resourceInfoFromJson(JSONObject json) {
        try {
            VideoRecord videoRecord = new VideoRecord();
            videoRecord.resourceId = json.getString("resourceId");
            videoRecord.count = json.getInt("count");
            // interval and timing are read with getLong to match the long fields that
            // resourceInfoToJson wrote.
            videoRecord.interval = json.getLong("interval");
            videoRecord.timing = json.getLong("timing");
            videoRecord.lastTimingDate = json.getLong("lastTimingDate");
            videoRecord.watched = json.getBoolean("watched");
            return videoRecord;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public VideoConfigList parseVideoConfigs(JSONObject json) {
        try {
            VideoConfigList configList = new VideoConfigList();
            ArrayList<VideoConfig> configs = new ArrayList<>();
            // A missing "videoConfigs" array sends control to the outer catch, and the whole
            // method returns null.
            JSONArray array = json.getJSONArray("videoConfigs");

            for (int i = 0; i < array.length(); i++) {
                // This call sits outside the inner try, so an element that is not an object fails
                // the whole list, not just that entry.
                JSONObject configJson = array.getJSONObject(i);
                VideoConfig videoConfig;

                // The inner try skips bad entries one at a time. For example, three entries where
                // the second lacks "count" give a list of two configs.
                try {
                    videoConfig = new VideoConfig();
                    videoConfig.resourceId = configJson.getString("resourceId");
                    videoConfig.count = configJson.getInt("count");
                    // The int read is widened into the long interval field.
                    videoConfig.interval = configJson.getInt("interval");
                } catch (JSONException e) {
                    e.printStackTrace();
                    videoConfig = null;
                }

                if (videoConfig != null) {
                    configs.add(videoConfig);
                }
            }

            // An empty array still gives a non-null list object with an empty configs list.
            configList.configs = configs;
            return configList;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Serializes the record of every item whose video is set, in list order, into
     * {"infoList":[...]} under the "local_video_info" key. Items without a record are skipped, so
     * the stored array can be shorter than the list. An empty list stores an empty infoList.
     */
    public void saveVideoInfo(Context context, List<VideoAdapter.VideoItem> list) {
        JSONArray array = new JSONArray();

        for (VideoAdapter.VideoItem videoItem : list) {
            VideoRecord videoRecord = videoItem.video;

            if (videoRecord != null) {
                array.put(resourceInfoToJson(videoRecord));
            }
        }

        JSONObject json = new JSONObject();

        try {
            json.put("infoList", array);
            String jsonString = json.toString();
            // The preference is written only if building the wrapper object succeeds. On
            // JSONException, the previously stored value stays in place.
            WelriVikPrefs.prefs.putString(context, "local_video_info", jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
