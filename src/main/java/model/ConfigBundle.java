/*
 * Groups a video config list, an extra config list and a task list in three public fields.
 */
package model;

public class ConfigBundle {
    public VideoConfigList videoConfig;
    public ExtraConfigList extraConfig;
    public TaskList taskList;
}
