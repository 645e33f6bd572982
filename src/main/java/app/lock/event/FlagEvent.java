/*
 * Mutable holder of a single boolean flag, set at construction.
 */
package app.lock.event;

public class FlagEvent {
    public boolean flag;

    public FlagEvent(boolean flag) {
        this.flag = flag;
    }
}
