/*
 * Wraps a list of Section entries; getEntries returns that same list.
 */
package app.lockscreen.model;

import java.util.List;

public class DailyForecast {
    public List<Section> entries;

    public List<Section> getEntries() {
        return entries;
    }
}
