/*
 * Mutable holder for a single text string, set at construction.
 */
package app.taskresult.model;

public class Label {
    public String text;

    public Label(String text) {
        this.text = text;
    }
}
