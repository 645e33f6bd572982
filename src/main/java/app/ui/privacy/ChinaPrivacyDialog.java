/*
 * Concrete consent dialog whose onAttach only defers to PrivacyConsentDialog.
 */
package app.ui.privacy;

import android.content.Context;

public class ChinaPrivacyDialog extends PrivacyConsentDialog {
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
}
