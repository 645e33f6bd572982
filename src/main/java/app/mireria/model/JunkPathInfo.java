/*
 * A plain mutable holder for a path with its label, name and size.
 */
package app.mireria.model;

public class JunkPathInfo {
    public String path;
    public String label;
    public String name;
    public long size;
}
