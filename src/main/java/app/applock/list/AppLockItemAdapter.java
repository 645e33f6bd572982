/*
 * Declares an empty subclass of AppSection that adds no members.
 */
package app.applock.list;

public class AppLockItemAdapter extends AppSection {
}
