/*
 * Declares an empty class with no fields or methods.
 */
package app.lockscreen.model;

public class ModelPlaceholder {
}
