/*
 * Root ad callback type; each callback subtype here extends it.
 */
package app.ads.provider.callback;

public interface AdCallback {
    void release();

}
