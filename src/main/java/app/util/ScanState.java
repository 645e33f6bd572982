/*
 * Paging state for media scans: the last row id read and whether another page may follow.
 */
package app.util;

/**
 * 扫描状态
 */
public class ScanState {
    public int lastId;
    public boolean hasMore;
    
    public ScanState() {
        this.hasMore = false;
    }
}
