/*
 * Model for one group of same-size files, paired with the subset the user has selected; compareTo
 * lets lists of groups be sorted by size.
 */
package app.duplicatefiles.model;

import com.jalmetix.boost.elvifen.model.FileInfo;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A group of files that share the same size.
 */
public class DuplicateGroup implements Comparable {
    public long size;

    public List<FileInfo> files = null;

    public Set<FileInfo> selectedFiles = null;

    public DuplicateGroup(long size, List<FileInfo> files) {
        this.size = size;
        this.files = files;
        this.selectedFiles = new HashSet<>();
    }

    /**
     * Orders groups by file size, ascending.
     */
    @Override
    public int compareTo(Object another) {
        DuplicateGroup otherGroup = (DuplicateGroup) another;
        // The difference is reduced to its sign, e.g. sizes 10 and 4 give 6 and thus 1.
        long compare = size - otherGroup.size;
        return compare == 0 ? 0 : (compare > 0 ? 1 : -1);
    }
}
