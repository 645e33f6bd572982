/*
 * Marker interface for presenter listeners; it declares no methods.
 */
package ads.presenter;

public interface AdPresenterListener {
}
