/*
 * App section type that the add-lock adapter tells apart from AppLockItemAdapter sections.
 */
package app.applock.list;

public class OtherAppSection extends AppSection {
}
