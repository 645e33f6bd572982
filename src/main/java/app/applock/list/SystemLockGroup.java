/*
 * Groups system lock items under a name, counting a null list as size zero.
 */
package app.applock.list;

import java.util.List;

public class SystemLockGroup extends LockItem{
    public List<SystemLockItem> items;
    @Override
    public int getSize() {
        return items != null ? items.size():0;
    }
}
