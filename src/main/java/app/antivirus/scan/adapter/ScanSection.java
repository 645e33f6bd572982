/*
 * Common base for result groups: header title, icon resource, and row count.
 */
package app.antivirus.scan.adapter;

public abstract class ScanSection {
    public String title;
    public int iconResId;

    abstract public int getItemCount();
}
