/*
 * Plain holder for a scan's file count, total size and groups.
 */
package app.duplicatefiles.model;

import java.util.List;

public class DuplicateScanResult {
    public int totalFileCount;
    public long totalSize;
    public List<DuplicateGroup> groups = null;
}
