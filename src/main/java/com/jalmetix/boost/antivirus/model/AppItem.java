package com.jalmetix.boost.antivirus.model;

/**
 * One row of the antivirus result: the package it is about (may be empty for settings such as
 * realtime protection) and the type number that the screens dispatch on.
 */
public class AppItem {
    public String packageName;
    public int type;
}
