/*
 * Contract for an ad source: its ad data, unit id and teardown.
 */
package app.ads.provider;

import android.content.Context;

import ads.entity.EmptyAdEntity;

public interface AdProvider {

    EmptyAdEntity getAdData();

    String getAdUnitId();

    void destroy(Context context);
}
