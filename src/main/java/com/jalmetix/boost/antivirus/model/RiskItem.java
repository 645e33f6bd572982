package com.jalmetix.boost.antivirus.model;

import app.boost.core.antivirus.model.RiskThreat;

public class RiskItem extends RiskThreat {
    public RiskItem(String name, String description, int iconResId, int type) {
        super(name, description, iconResId, type);
    }
}
