package app.remoteconfig;

/**
 * The app's config controller.
 */
public class ConfigController extends BaseConfigController {

    public static volatile ConfigController instance;

    public static ConfigController getInstance() {
        if (instance == null) {
            synchronized (ConfigController.class) {
                if (instance == null) {
                    instance = new ConfigController();
                }
            }
        }
        return instance;
    }

    /**
     * Lets {@link ConfigManager} take over the new state of the config (ready flag and bundled
     * config).
     */
    public static void notifyConfigChanged() {
        ConfigManager.getInstance();
    }
}
