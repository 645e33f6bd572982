package com.jalmetix.boost.mireria.model.junkItem;

/**
 * One apk file. installState: -1 broken apk, 0 installed (same or older version), 1 not
 * installed, 2 newer than the installed one (see MireRiaUtil.getApkStateText). Two items are the
 * same file when their paths match.
 */
public class ApkJunkItem extends JunkItem {
    public String path;
    public String name;
    public String versionName;
    public int installState;

    public ApkJunkItem(int category) {
        super(category);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ApkJunkItem)) {
            return false;
        }
        ApkJunkItem that = (ApkJunkItem) o;
        return path != null ? path.equals(that.path) : that.path == null;
    }

    @Override
    public int hashCode() {
        return path != null ? path.hashCode() : 0;
    }
}
