/*
 * Holds five public strings, key, label, value, unit and hint, with no behaviour.
 */
package app.lockscreen.model;

public class Record {
    public String key;
    public String label;
    public String value;
    public String unit;
    public String hint;
}
