/*
 * Plain data holder for an entry with name, icon, size, link, timestamp and two reward message
 * strings.
 */
package model;

public class PromoInfo {
    public String name;
    public int width;
    public String icon;
    public String url;
    public int height;
    public long updatedAt;
    public String rewardMessage;
    public String rewardDialogMessage;
}
