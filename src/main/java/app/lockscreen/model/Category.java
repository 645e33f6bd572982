/*
 * Holds a category's name and icon string, with a getter for the name only.
 */
package app.lockscreen.model;

public class Category {
    public String name;
    public String icon;

    public String getName() {
        return name;
    }
}
