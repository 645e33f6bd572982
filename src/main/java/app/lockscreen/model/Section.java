/*
 * Holds three public strings, type, name and path, with no behaviour.
 */
package app.lockscreen.model;

public class Section {
    public String type;
    public String name;
    public String path;
}
