package app.remoteconfig;

/**
 * Logs the decided conditions of the config controller.
 */
public class ConditionCallback {

    public final BaseConfigController controller;

    public ConditionCallback(BaseConfigController controller) {
        this.controller = controller;
    }

    public void onConditionEvaluated(String condition, boolean result) {
        BaseConfigController.logger.debug("Condition " + condition + ": " + result);
    }
}
