package app.host;

/**
 * A host activity that opens the call assistant (BelroNia) entry itself, for example to run its
 * setup first.
 */
public interface BelroNiaHost {
    void requestBelroNia();
}
