package app.store.fastscroller.position.thumb;

import app.store.fastscroller.position.FloatRange;

/**
 * The pixel range over which the centre of the fast scroller's thumb moves.
 */
public class ThumbRangeHolder {
    public final FloatRange range;

    public ThumbRangeHolder(FloatRange range) {
        this.range = range;
    }
}
