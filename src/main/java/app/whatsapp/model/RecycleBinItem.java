/*
 * One recycle bin database row: the original path, the uuid naming the stored copy, a type code
 * and the deletion time.
 */
package app.whatsapp.model;

public class RecycleBinItem {
    public long id;
    public String sourcePath;
    public int type;
    public String uuid;
    public long deletedTime;

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // An id of zero or less, such as the default 0, is left out of the text.
        if (id > 0) {
            builder.append("id: ").append(id).append(", ");
        }
        return builder.append("sourcePath: ").append(sourcePath)
                .append(", uuid: ").append(uuid)
                .append(", deletedTime: ").append(deletedTime)
                .toString();
    }
}
