/*
 * Wraps a list of ConfigItem entries in one public field, which is null until assigned.
 */
package model;

import java.util.List;

public class ConfigGroup {
    public List<ConfigItem> items;
}
