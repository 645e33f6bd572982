package com.jalmetix.boost.antivirus.model;

import app.boost.core.antivirus.model.PlainItem;

public class SafeItem extends PlainItem {
    public SafeItem(String name, String description, int iconResId, int type) {
        super(name, description, iconResId, type);
    }
}
