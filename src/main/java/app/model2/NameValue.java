/*
 * Holds a single value; the name argument is not stored.
 */
package app.model2;

public class NameValue {
    public String value;

    public NameValue(String name, String value) {
        this.value = value;
    }
}
