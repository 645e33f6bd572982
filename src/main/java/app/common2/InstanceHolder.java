/*
 * Holds one shared instance in a public static field, initially null.
 */
package app.common2;

public class InstanceHolder {

    public static InstanceHolder instance;
}
