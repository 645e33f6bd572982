/*
 * Mutable pair of two strings, set together through the constructor.
 */
package app.taskresult.model;

public class TextPair {
    public TextPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public String first;
    public String second;
}
