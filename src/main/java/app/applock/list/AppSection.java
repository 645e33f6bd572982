/*
 * Section of installed apps; its size is the app count, or 0 when apps is null.
 */
package app.applock.list;

import app.info.PackageKey;

import java.util.List;

public class AppSection extends LockItem {
    public List<PackageKey> apps;
    @Override
    public int getSize() {
        return apps != null ? apps.size() : 0;
    }
}
