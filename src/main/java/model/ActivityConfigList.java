/*
 * Wraps a list of ActivityConfig entries in one public field, which is null until assigned.
 */
package model;

import java.util.List;

public class ActivityConfigList {
    public List<ActivityConfig> activities;
}
