/*
 * Implements the ready callback that wires the remote config into the shared config controller.
 * onReady builds a values reader over RemoteConfig's JSON, a placeholder resolver, a condition
 * evaluator and a value resolver. It assigns them to the controller singleton, marks it
 * initialized and tells each lifecycle listener that the config is ready.
 */
package app.remoteconfig;

import android.app.Application;

import app.startup.helper.AppInitializationHelper;
import app.startup.helper.InitHelperCallback;
import app.startup.lifecycle.AppLifecycleListener;

import java.util.Map;

public class RemoteConfigInitializer implements RemoteConfig.ReadyListener {

    public final ConfigDataSource dataSource;

    public RemoteConfigInitializer(AppConfig outer, ConfigDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public void onReady() {
        AppConfig.logger.debug("");
        ConfigDataSource source = dataSource;
        // RemoteConfigValues reads RemoteConfig.configJson on every call, so later fetches show
        // through without rebuilding these objects.
        ConfigValues values = new RemoteConfigValues();
        DefaultConfigDataSource defaultSource = (DefaultConfigDataSource) source;
        PlaceholderResolver resolver = new PlaceholderResolver(defaultSource.params.productCode);
        resolver.overrides = null;
        resolver.placeholders = values.getStringMap("com_Placeholders");
        BaseConfigController controller = ConfigController.getInstance();
        ConfigParams params = defaultSource.params;
        controller.params = params;
        controller.values = values;
        controller.placeholderResolver = resolver;
        controller.valueCache = new ConfigValueCache(controller.cacheConfig);
        controller.conditionEvaluator = new ConditionEvaluator(params);
        Map<String, String> conditionPlaceholders = controller.values.getStringMap("com_ConditionPlaceholders");
        controller.conditionEvaluator.conditionPlaceholders = conditionPlaceholders;
        controller.placeholderResolver.placeholders = controller.values.getStringMap("com_Placeholders");
        controller.conditionEvaluator.callback = new ConditionCallback(controller);
        controller.valueResolver = new ValueResolver(controller.placeholderResolver, params, conditionPlaceholders);
        // Set after all parts are assigned; RemoteConfig's refresh path reloads the controller
        // only once this is true.
        controller.initialized = true;
        InitHelperCallback callback = (InitHelperCallback) defaultSource.callback;
        AppInitializationHelper.LOG.debug("Remote Config onReady");
        for (AppLifecycleListener listener : callback.helper.lifecycleHandlers) {
            listener.onRemoteConfigReady((Application) callback.helper.context);
        }
        // Change notification runs on its own new thread.
        new Thread(ConfigController::notifyConfigChanged).start();
    }
}
