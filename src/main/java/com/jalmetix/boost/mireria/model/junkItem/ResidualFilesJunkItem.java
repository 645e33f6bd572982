package com.jalmetix.boost.mireria.model.junkItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Files left behind by one uninstalled package. Items of the same category and package are the
 * same item.
 */
public class ResidualFilesJunkItem extends JunkItem {
    public String packageName;
    public List<String> paths = new ArrayList<>();

    public ResidualFilesJunkItem(int category, String packageName) {
        super(category);
        this.packageName = packageName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ResidualFilesJunkItem)) {
            return false;
        }
        ResidualFilesJunkItem that = (ResidualFilesJunkItem) o;
        return category == that.category
                && (packageName != null ? packageName.equals(that.packageName) : that.packageName == null);
    }

    @Override
    public int hashCode() {
        return 31 * category + (packageName != null ? packageName.hashCode() : 0);
    }
}
