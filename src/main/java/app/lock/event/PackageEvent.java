/*
 * Event carrying a package name; FloatWindowLockingScreen posts it after a successful unlock.
 */
package app.lock.event;

public class PackageEvent {
    public String packageName;

    public PackageEvent(String packageName) {
        this.packageName = packageName;
    }
}
