/*
 * Declares an empty class with no fields or methods.
 */
package app.info;

public class AppMarker {

}
