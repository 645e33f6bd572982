/*
 * Plain holder for one page's id, url, title, visit count and icon resource.
 */
package browser.model;

public class PageSummary
{
    public long id;
    public String url;
    public String title;
    public int visitCount;
    public int iconResId;
}
