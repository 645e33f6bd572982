/*
 * A stateless class whose constructor takes an int type and a long size.
 */
package app.mireria.model;

public class PlaceholderTask {
    public PlaceholderTask(int placeholderType, long size) {
    }
}
