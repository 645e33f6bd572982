package app.boost.core.antivirus.model;

import android.graphics.drawable.Drawable;

import com.jalmetix.boost.antivirus.model.AppItem;

/**
 * A result row as the list shows it: a name, a description, an icon (a loaded drawable, or else
 * the resource id) and the action its button offers.
 */
public class ThreatItem extends AppItem {
    public String name;
    public String description;
    public Drawable icon;
    public int iconResId;
    public int actionType;

    public ThreatItem(String name, String description, int iconResId, int type) {
        this.name = name;
        this.description = description;
        this.iconResId = iconResId;
        this.type = type;
        this.actionType = type;
    }
}
