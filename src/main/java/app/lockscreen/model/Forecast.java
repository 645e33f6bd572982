/*
 * Holds a forecast's title, description and icon URL strings, each exposed through a plain getter.
 */
package app.lockscreen.model;

public class Forecast {
    public String iconUrl;
    public String description;
    public String title;

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getDescription() {
        return description;
    }
}
