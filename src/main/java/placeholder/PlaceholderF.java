/*
 * Declares a class that has no fields and no methods.
 */
package placeholder;

public class PlaceholderF {}
