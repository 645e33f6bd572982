/*
 * Wraps a single ConfigGroup in one public field, which stays null until assigned.
 */
package model;

public class ConfigHolder {
    public ConfigGroup config;
}
