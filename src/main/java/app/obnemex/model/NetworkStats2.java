package app.obnemex.model;

import java.util.List;

/**
 * Byte totals split by mobile and wifi. ScanTimerTask reorders apps in place.
 */
public class NetworkStats2 {
    public long mobileRx;
    public long mobileTx;

    public long wifiRx;
    public long wifiTx;

    public List<AppTraffic> apps;

    /** Device byte totals at the previous sample. */
    public long lastRxTotal;
    public long lastTxTotal;

    /** Device bytes moved since the previous sample. */
    public long rxDelta;
    public long txDelta;
}
