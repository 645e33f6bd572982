package com.jalmetix.boost.antivirus.model;

/**
 * Marks a result about an installed app, which the user may add to the ignore list.
 */
public interface IgnorableItem {
}
