/*
 * A mutable summary record for a group entry. toString prints childCount before groupId, then
 * title, description and detail, and leaves out path and priority.
 */
package app.mireria.model;

import java.util.Locale;

public class MireRiaSummary {
    public int groupId;
    public int childCount;
    public String title;
    public String description;
    public String path;
    public String detail;

    public int priority;

    @Override
    public String toString() {
        return String.format(Locale.US, "%d, %d, %s, %s, %s", this.childCount, this.groupId, this.title, this.description, this.detail);
    }
}
