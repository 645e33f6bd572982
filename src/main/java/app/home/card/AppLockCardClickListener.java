/*
 * Opens the app lock screen through the AppLockManager singleton when the card is tapped and
 * reports an "app_lock" event, but only if the card's context is an Activity.
 */
package app.home.card;

import android.app.Activity;
import android.view.View;

import app.applock.AppLockManager;
import app.util.CommonUtils;

public class AppLockCardClickListener implements CardClickListener {
    public final HomeCard card;

    public AppLockCardClickListener(HomeCard card) {
        this.card = card;
    }

    @Override
    public void onClick(View v) {
        // openAppLock needs an Activity, so any other context only logs a warning and neither
        // opens nor reports anything.
        if (this.card.context instanceof Activity) {
            AppLockManager.getInstance(this.card.context).openAppLock((Activity) this.card.context);
            CommonUtils.reportEvent("app_lock", HomeCard.getSourceName(this.card));
            return;
        }
        HomeCard.logger.warn("Context must be Activity. Ignore AppLock card view.");
    }
}
