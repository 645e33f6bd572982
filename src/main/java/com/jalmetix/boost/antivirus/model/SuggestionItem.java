package com.jalmetix.boost.antivirus.model;

import app.boost.core.antivirus.model.SuggestionThreat;

public class SuggestionItem extends SuggestionThreat {
    public SuggestionItem(String name, String description, int iconResId, int type) {
        super(name, description, iconResId, type);
    }
}
