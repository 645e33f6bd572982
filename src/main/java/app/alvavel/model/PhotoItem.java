/*
 * Holds one scanned photo's file, clarity score, size, time, pixel size, distance and thumbnail,
 * and orders photos by dateTime; describe builds a multi-line debug summary.
 */
package app.alvavel.model;

import android.graphics.Bitmap;

import app.util4.TextFormats;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PhotoItem implements Comparable {
    public File file;
    /**
     * -1 means the clarity is not yet computed, and PhotoGroup.getBestPhoto treats any negative
     * value that way.
     */
    public int clarity = -1;
    public long size;
    public long dateTime = 0;
    public int width = 0, height = 0;
    public int distance;
    public byte[] thumbnailData;
    public Bitmap thumbnail;

    public PhotoItem(File file) {
        this.file = file;
    }

    public String describe() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd HH:mm:ss", Locale.US);
        // A dateTime of 0 or less prints as "null" rather than being formatted.
        return "Dist: " + distance + "\n" +
                "Clarify: " + clarity + "\n" +
                "Size: " + TextFormats.formatFileSize(size) + "\n" +
                "DateTime: " + (dateTime > 0 ? dateFormat.format(new Date(dateTime)) : "null")
                ;
    }

    @Override
    public int compareTo(Object o) {
        PhotoItem file = (PhotoItem) o;
        // Compares by sign so a long difference is never truncated to an int.
        return dateTime - file.dateTime > 0 ? 1 : dateTime == file.dateTime ? 0 : -1;
    }

}
