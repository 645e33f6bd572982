/*
 * Holds a system lock entry's id, label and index, where identity depends on the id alone.
 */
package app.applock.list;

import common.text.StringUtils;

public class SystemLockItem {

    /**
     * 锁定条目Id
     */
    public int id;

    public String label;


    public int index;

    public SystemLockItem(int id){
        this.id = id;
    }

    /**
     * Two items are equal when their hash codes match, and since the hash comes only from the id,
     * label and index play no part.
     */
    public boolean equals(Object object){
        return (object instanceof SystemLockItem) && (this == object || this.hashCode() == object.hashCode());
    }

    @Override
    public int hashCode(){
        return StringUtils.newBuilder("systemLockItemId: ")
                .append(this.id)
                .toString()
                .hashCode();
    }

    public String toString() {
        return StringUtils.newBuilder("systemLockItemId: ")
                .append(this.id)
                .toString();
    }
}
