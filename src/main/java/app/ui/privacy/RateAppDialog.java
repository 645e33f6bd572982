/*
 * Rating dialog that, after any rating, stores rate_never_show and then routes by the number of
 * stars. A rating of 5 or more opens the market page for this app's package, and anything lower
 * sends a feedback email.
 */
package app.ui.privacy;

import android.app.Activity;

import app.store.MarketLinks;
import app.tracking.AnalyticsTracker;
import app.ui.dialog.RateStarsDialog;
import app.util.AppPrefs;
import app.util2.ReminderUtils;

public class RateAppDialog extends RateStarsDialog {
    public static RateAppDialog newInstance() {
        return new RateAppDialog();
    }

    @Override
    public void onRated(int stars) {
        Activity activity = getActivity();
        AppPrefs.prefs.setBoolean(activity, "rate_never_show", true);
        // Example: a rating of 4 fails stars >= 5 and goes to the feedback email, while a rating
        // of 5 opens the market listing.
        if (stars >= 5) {
            MarketLinks.openMarket(activity, activity.getPackageName(), null, null, null, false);
            AnalyticsTracker.getInstance().checkInitialized();
        } else {
            ReminderUtils.sendFeedbackEmail(getActivity());
            AnalyticsTracker.getInstance().checkInitialized();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsTracker.getInstance().checkInitialized();
    }
}
