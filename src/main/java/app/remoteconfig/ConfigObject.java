package app.remoteconfig;

import org.json.JSONObject;

/**
 * A config value that is a JSON object.
 */
public class ConfigObject {

    public final JSONObject json;

    public ConfigObject(JSONObject json) {
        this.json = json;
    }

    public Object opt(String name) {
        return json.opt(name);
    }
}
