/*
 * Wraps a list of ResourceEntry entries in one public field, which is null until assigned.
 */
package model;

import java.util.List;

public class ResourceList {
    public List<ResourceEntry> entries;
}
