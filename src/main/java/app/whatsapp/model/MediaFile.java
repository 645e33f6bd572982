/*
 * One scanned file with its type code, name, path, size and time.
 */
package app.whatsapp.model;

import java.io.File;

public class MediaFile implements Comparable {
    public File file;
    public int type;     // 1=视频 2=图片 3=语音 4=音频 5=文档 6=垃圾
    public String name;
    public String path;
    public long size;
    public long time;

    public MediaFile(File file, int type, String name, String path, long size, long time) {
        this.file = file;
        this.type = type;
        this.name = name;
        this.path = path;
        this.size = size;
        this.time = time;
    }

    @Override
    public int compareTo(Object o) {
        MediaFile mf = (MediaFile) o;
        // Orders by time descending, then by name ascending. For example, files with times 5 and 3
        // sort the time-5 file first.
        return time - mf.time > 0 ? -1 : time == mf.time ? name.compareTo(mf.name) : 1;
    }
}
