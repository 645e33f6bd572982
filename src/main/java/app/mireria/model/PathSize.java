/*
 * Pairs a path with a size; both fields stay public and mutable.
 */
package app.mireria.model;

public class PathSize {
    public String path;
    public long size;

    public PathSize(String path, long size) {
        this.path = path;
        this.size = size;
    }
}
