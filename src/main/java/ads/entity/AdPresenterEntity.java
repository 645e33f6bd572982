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
        AdPresenterEntity obj1 = (AdPresenterEntity) obj;
        return this.usesMappedId == obj1.usesMappedId &&
                TextUtils.equals(obj1.resolvedId, this.resolvedId) &&
                TextUtils.equals(obj1.key, this.key);
    }

    @Override
    public String toString() {
        StringBuilder sb0 = new StringBuilder("[");
        sb0.append(this.resolvedId);
        String s = "";
        if (this.usesMappedId) {
            StringBuilder sb1 = new StringBuilder("(");
            sb1.append(this.key);
            sb1.append(")");
            s = sb1.toString();
        }
        sb0.append(s);
        sb0.append(", Type: ");
        sb0.append(this.type.label);
        sb0.append("]");
        return sb0.toString();
    }
}
