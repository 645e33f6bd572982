/*
 * Service hook that keeps a ResultHolder and maps an optimize type to a mode: "network_accelerate"
 * gives "Progress", any other value, null included, gives "Tail".
 */
package app.startup.helper;

import app.config.JalmeTixManager;

public class NetworkAccelerateConfig extends JalmeTixManager.ServiceHook.ServiceHookImpl {

    public final AppInitializationHelper.ResultHolder resultHolder;

    public NetworkAccelerateConfig(AppInitializationHelper.ResultHolder resultHolder) {

        this.resultHolder = resultHolder;
    }

    public String resolveAccelerateMode(String optimizeType) {
        if ("network_accelerate".equals(optimizeType)) {

            return "Progress";
        }
        return "Tail";
    }
}
