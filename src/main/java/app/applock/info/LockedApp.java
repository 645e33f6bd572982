package app.applock.info;

import app.info.AppEntry;

/**
 * One row of the locked_app table. The disguise flag is also the entry's {@code system} flag,
 * which the disguise lists and LockedAppDao.updateDisguiseLock read as "disguise lock on".
 */
public class LockedApp extends AppEntry {

    public final long id;
    public final boolean disguiseLock;

    public LockedApp(long id, String packageName, boolean disguiseLock) {
        super(packageName, disguiseLock);
        this.id = id;
        this.disguiseLock = disguiseLock;
    }
}
