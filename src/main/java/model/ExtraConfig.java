/*
 * Plain data holder of public string and integer fields, with no behavior.
 */
package model;

public class ExtraConfig {
    public String id;
    public String url;
    public String title;
    public int progress;
    public int interval;
    public int count;
    public int limit;
}
