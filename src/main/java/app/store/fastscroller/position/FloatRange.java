package app.store.fastscroller.position;

/**
 * A range of floats from min to max.
 */
public class FloatRange {
    public final float min;
    public final float max;

    public FloatRange(float min, float max) {
        this.min = min;
        this.max = max;
    }
}
