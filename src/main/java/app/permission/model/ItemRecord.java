/*
 * Plain holder for a status, a count and a label, with no behaviour.
 */
package app.permission.model;

public class ItemRecord {
    public int status;
    public int count;
    public String label;
}
