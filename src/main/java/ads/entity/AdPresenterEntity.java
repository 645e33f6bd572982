/*
 * Builds the identity of one ad placement from a key and an ad type. For Interstitial and
 * NativeAndBanner placements that AdConfigHelper marks as MVP enabled, the configured presenter
 * name becomes resolvedId and usesMappedId is set; every other case uses the key itself. equals
 * and toString both read these resolved values.
 */
package ads.entity;

import android.text.TextUtils;

import app.core.Logger;
import app.ads2.AdConfigHelper;
import ads.presenter.AdType;

/**
 * Identifies an ad presenter by key and type
 */
public class AdPresenterEntity {
    static {
        Logger.getLogger("AdPresenterEntity");
    }


	public String key;
    public AdType type;
    public String resolvedId;
    public boolean usesMappedId = false;

    public AdPresenterEntity(String key, AdType type) {
        this.key = key;
        this.type = type;

        if (this.type == AdType.Interstitial &&
                AdConfigHelper.isMvpEnabled(key, type)) {
            resolvedId = AdConfigHelper.getPresenterName(this.key);
            // An absent or empty mapped name becomes the empty string, so resolvedId is not null
            // on the mapped path.
            if (TextUtils.isEmpty(resolvedId)) {
                resolvedId = "";
            }
            usesMappedId = true;
        } else if (this.type == AdType.NativeAndBanner &&
                AdConfigHelper.isMvpEnabled(this.key, this.type)) {
            resolvedId = AdConfigHelper.getPresenterName(this.key);
            if (TextUtils.isEmpty(resolvedId)) {
                resolvedId = "";
            }
            usesMappedId = true;
        } else {
            resolvedId = this.key;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof AdPresenterEntity)) {
            return false;
        }
        AdPresenterEntity other = (AdPresenterEntity) obj;
        // Compares the mapping flag, resolved id and key but not the type; TextUtils.equals treats
        // two nulls as equal.
        return this.usesMappedId == other.usesMappedId &&
                TextUtils.equals(other.resolvedId, this.resolvedId) &&
                TextUtils.equals(other.key, this.key);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("[");
        builder.append(this.resolvedId);
        String s = "";
        // Mapped entities append the original key in parentheses, e.g. key I_Main mapped to Home
        // prints [Home(I_Main), Type: Interstitial].
        if (this.usesMappedId) {
            StringBuilder keyBuilder = new StringBuilder("(");
            keyBuilder.append(this.key);
            keyBuilder.append(")");
            s = keyBuilder.toString();
        }
        builder.append(s);
        builder.append(", Type: ");
        builder.append(this.type.label);
        builder.append("]");
        return builder.toString();
    }
}
