/*
 * Holds a card's context, type and ad placement names, which the card click listeners read to
 * launch screens and tag events. Static helpers remove a card's view from its layout and read the
 * remote config value "TaskResultCardViewModel" under "app" to choose the card style.
 */
package app.home.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.taskresult.model.AdResultData;
import app.core.Logger;
import app.remoteconfig.ConfigManager;

public class HomeCard {
    public static final Logger logger = Logger.create(HomeCard.class);
    public Context context;
    public int cardType;
    public String[] adPlacements;

    public HomeCard(Context context, int cardType, String[] adPlacements) {
        this.context = context;
        this.cardType = cardType;
        this.adPlacements = adPlacements;
    }

    /**
     * Wraps the placement name in a new AdResultData as its unitId and sets no other field.
     */
    public final AdResultData createAdParams(String adPlacement) {
        AdResultData adData = new AdResultData();
        adData.unitId = adPlacement;
        return adData;
    }

    // Card type 4 is shown on the main page, every other type on a task result page.
    public static String getSourceName(HomeCard homeCard) {
        return homeCard.cardType == 4 ? "MainPageCard" : "TaskResultCard";
    }

    /**
     * Removes the view itself from its parent, so the view must be attached to a ViewGroup when
     * this is called.
     */
    public static void removeCard(HomeCard homeCard, View cardContainer) {
        ((ViewGroup) cardContainer.getParent()).removeView(cardContainer);
    }

    public static boolean isFunctionStyle() {
        ConfigManager abstractConfigStore = ConfigManager.getInstance();
        // Both style checks default to "News" when the value is missing. An unset config therefore
        // reads as news style and not function style.
        return "Function".equals(abstractConfigStore.getString(abstractConfigStore.getNode("app", "TaskResultCardViewModel"), "News"));
    }

    public static boolean isNewsStyle() {
        ConfigManager abstractConfigStore = ConfigManager.getInstance();
        return "News".equals(abstractConfigStore.getString(abstractConfigStore.getNode("app", "TaskResultCardViewModel"), "News"));
    }
}
