/*
 * Wraps a list of TaskItem entries in one public field, which is null until assigned.
 */
package model;

import java.util.List;

public class MetricHolder {
    public List<TaskItem> metrics;
}
