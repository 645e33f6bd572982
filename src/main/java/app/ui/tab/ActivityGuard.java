/*
 * An empty object that TabActivity keeps in its guard field.
 */
package app.ui.tab;

public class ActivityGuard {
}
