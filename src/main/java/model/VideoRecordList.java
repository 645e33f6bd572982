/*
 * Wraps a list of VideoRecord entries in one public field, which is null until assigned.
 */
package model;

import java.util.List;

public class VideoRecordList {
    public List<VideoRecord> records;
}
