/*
 * Plain data holder of public string and integer fields, with no behavior.
 */
package model;

public class AppInfo {
    public String name;
    public int level;
    public int count;
    public int timeout;
    public int rate;
    public String url;
    public int limit;
}
