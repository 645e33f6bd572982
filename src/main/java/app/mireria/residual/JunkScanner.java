package app.mireria.residual;

/**
 * Each implementation reports its findings through the given callback.
 */
public interface JunkScanner {
    void scan(ScanCallback callback);

    interface ScanCallback {
    }
}
