/*
 * Wraps a list of TaskConfig entries in one public field, which is null until assigned.
 */
package model;

import java.util.List;

public class TaskList {
    public List<TaskConfig> tasks;
}
