/*
 * Declares the callback fired when an ad is requested for an entity.
 */
package app.ads2;

import ads.entity.AdPresenterEntity;

public interface AdRequestListener {
    void onAdRequested(AdPresenterEntity entity);
}
