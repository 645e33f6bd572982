/*
 * Abstract base that gives each lock list item a name and makes subclasses report a size.
 */
package app.applock.list;

public abstract class LockItem {

    public String name;
    public abstract int getSize();
}
