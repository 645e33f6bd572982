package app.common.extra.util;

import app.startup.helper.RemoteConfigReader;

public class PlatformUtils {

    /**
     * Whether the charge monitor feature is offered at all (remote config).
     */
    public static boolean isFeatureAvailable() {
        return RemoteConfigReader.isLanriLorEnabled();
    }
}
