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
        return ConditionEvaluator.holds(condition, evaluator::valueOf);
    }
}
