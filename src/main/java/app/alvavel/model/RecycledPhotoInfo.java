/*
 * Plain record of one recycle bin row (id, original path, uuid, deletion time), filled by
 * PhotoRecycleBinCursor.
 */
package app.alvavel.model;

/**
 * Recycle bin item model.
 */
public class RecycledPhotoInfo {
    public long id;

    public String sourcePath;
    public String uuid;
    public long deletedTime;


    @Override
    public String toString() {
        // The id prefix is printed only when id is positive.
        return (id > 0 ? "id: " + id + ", " : "")
                + "sourcePath: " + sourcePath + ", uuid: " + uuid + ", deletedTime: "  + deletedTime;
    }
}
