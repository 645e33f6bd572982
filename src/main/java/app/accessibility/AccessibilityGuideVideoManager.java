package app.accessibility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import app.core.Logger;
import app.permission.model.ItemRecord;
import app.remoteconfig.ConfigManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The video that shows how to switch on the accessibility service. Its config comes from the
 * remote config (section "app", key "AccessibilityGuideVideo": {"url", "width", "height"}); the
 * record holds the url as label and the video's width and height as status and count.
 */
public class AccessibilityGuideVideoManager {

    public static final Logger LOG = Logger.forClass(AccessibilityGuideVideoManager.class);

    @SuppressLint("StaticFieldLeak")
    public static volatile AccessibilityGuideVideoManager instance;

    public final Context context;
    public volatile ItemRecord guideVideoConfig;

    public AccessibilityGuideVideoManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static AccessibilityGuideVideoManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AccessibilityGuideVideoManager.class) {
                if (instance == null) {
                    instance = new AccessibilityGuideVideoManager(context);
                }
            }
        }
        return instance;
    }

    /** Reads the guide video config; without one (or with a broken one) there is none. */
    public void prepare() {
        ConfigManager config = ConfigManager.getInstance();
        String raw = config.getRawValue(config.buildKey("app", "AccessibilityGuideVideo"));
        if (TextUtils.isEmpty(raw)) {
            guideVideoConfig = null;
            return;
        }
        try {
            JSONObject json = new JSONObject(raw);
            String url = json.optString("url", null);
            int width = json.optInt("width");
            int height = json.optInt("height");
            if (TextUtils.isEmpty(url) || width <= 0 || height <= 0) {
                LOG.warn("Incomplete guide video config: " + raw);
                guideVideoConfig = null;
                return;
            }
            ItemRecord record = new ItemRecord();
            record.label = url;
            record.status = width;
            record.count = height;
            guideVideoConfig = record;
        } catch (JSONException e) {
            LOG.error("Fail to parse guide video config", e);
            guideVideoConfig = null;
        }
    }

    /** The guide video (url, width, height); null when there is none. */
    public ItemRecord getGuideVideoConfig() {
        if (guideVideoConfig == null) {
            prepare();
        }
        return guideVideoConfig;
    }
}
