/*
 * Describes the top task by its package, plus either a base package taken from the process or task
 * lists or a top class name taken from usage events.
 */
package app.lock.foreground;

public class TaskInfo {

    public String packageName;
    public String basePackageName;
    public String topClassName;

    public TaskInfo(String topPackageName, String basePackageName) {
        this.packageName = topPackageName;
        this.basePackageName = basePackageName;
        this.topClassName = null;
    }

    public TaskInfo(String packageName, String basePackageName, String topClassName) {
        this.packageName = packageName;
        this.basePackageName = null;
        this.topClassName = topClassName;
    }

}
