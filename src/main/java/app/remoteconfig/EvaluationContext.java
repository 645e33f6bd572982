package app.remoteconfig;

/**
 * Decides single conditions "name==value" for an {@link ExpressionEvaluator}.
 */
public class EvaluationContext {

    public final ExpressionEvaluator evaluator;

    public EvaluationContext(ExpressionEvaluator evaluator) {
        this.evaluator = evaluator;
    }

    public boolean isTrue(String condition) {
        if (condition == null) {
            return false;
        }
        int index = condition.indexOf("==");
        if (index < 0) {
            return false;
        }
        String actual = evaluator.valueOf(condition.substring(0, index).trim());
        return actual != null && actual.equalsIgnoreCase(condition.substring(index + 2).trim());
    }
}
