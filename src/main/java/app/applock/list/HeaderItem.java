/*
 * Data for a header row: icon resource, title, button text and a type code.
 */
package app.applock.list;

public class HeaderItem {
    public int iconRes;
    public int type;
    public String title;
    public String description;
    public HeaderItem(int type) {
        this.type = type;
    }
}
