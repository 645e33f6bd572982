/*
 * Files of one type code with their summed size; JunkScanTask passes in the byte total that
 * scanPath returned.
 */
package app.whatsapp.model;

import java.util.List;

public class MediaGroup {
    public int type;
    public List<MediaFile> files;
    public long totalSize;


    public MediaGroup(int type, List<MediaFile> files, long size) {
        this.type = type;
        this.files = files;
        this.totalSize = size;
    }
}
