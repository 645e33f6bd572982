package app.telsara.data;

/**
 * Declares no methods; TelsaRaTask only creates an empty anonymous instance.
 */
public interface TelsaRaCallback {
}
