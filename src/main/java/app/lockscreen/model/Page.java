/*
 * Groups a list of Record items with a Category header and a Forecast footer; only the header and
 * footer have getters.
 */
package app.lockscreen.model;

import java.util.List;

public class Page {
    public List<Record> items;
    public Category header;
    public Forecast footer;

    public Category getHeader() {
        return header;
    }

    public Forecast getFooter() {
        return footer;
    }
}
