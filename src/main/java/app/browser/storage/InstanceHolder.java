/*
 * Holds one public static field of its own type, initially null.
 */
package app.browser.storage;

public class InstanceHolder {

    public static InstanceHolder instance;

}
