package app.ads.provider;

import android.content.Context;

import ads.entity.EmptyAdEntity;

public interface AdProvider {

    EmptyAdEntity getAdData();

    void destroy(Context context);
}
