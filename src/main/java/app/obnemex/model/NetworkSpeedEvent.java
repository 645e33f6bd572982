/*
 * Carries received and sent byte counts together with a text label as one value.
 */
package app.obnemex.model;

public class NetworkSpeedEvent {
    public long rxBytes;
    public long txBytes;

    public String label;

    public NetworkSpeedEvent(long rxBytes, long txBytes, String label) {
        this.rxBytes = rxBytes;
        this.txBytes = txBytes;
        this.label = label;
    }
}
