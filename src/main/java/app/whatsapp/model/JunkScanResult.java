/*
 * Holds a scan's per-type media groups and their combined size in bytes, as built by JunkScanTask.
 */
package app.whatsapp.model;

import java.util.List;

public class JunkScanResult {
    public List<MediaGroup> groups;
    public long totalSize;

    public JunkScanResult(List<MediaGroup> groups, long totalSize) {
        this.groups = groups;
        this.totalSize = totalSize;
    }
}
