/*
 * Models a named group of photos plus the set of photos the user selected, with groups ordered by
 * the dateTime of their first photo. getBestPhoto picks the clearest photo and prefers the
 * earliest-modified file on a tie. copyGroups gives each copy its own photo list but the same
 * selection set, so selection changes made through a copy show in the original.
 */
package app.alvavel.model;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PhotoGroup implements Comparable {
    public String name;
    public List<PhotoItem> photos = new ArrayList<>();
    public Set<PhotoItem> selectedPhotos = new HashSet<>();

    public PhotoGroup(String name) {
        this.name = name;
    }

    public static List<PhotoGroup> copyGroups(List<PhotoGroup> groups) {
        List<PhotoGroup> newGroups = new ArrayList<>(groups.size());
        for (PhotoGroup group : groups) {
            PhotoGroup newGroup = new PhotoGroup(group.name);
            newGroup.photos = new ArrayList<>(group.photos);
            newGroup.selectedPhotos = group.selectedPhotos; // Share the set.
            newGroups.add(newGroup);
        }
        return newGroups;
    }

    public PhotoItem getBestPhoto() {
        PhotoItem bestPhoto = null;
        for (PhotoItem photo : photos) {
            // PhotoItem clarity starts at -1, so a single unscored photo makes the whole group
            // return null instead of a pick based on partial scores.
            if (photo.clarity < 0) {
                return null;
            }

            // With clarities 5, 7 and 7, the first 7 replaces 5, and the second 7 wins only if its
            // file was modified earlier.
            if (bestPhoto == null || bestPhoto.clarity < photo.clarity ||
                    (bestPhoto.clarity == photo.clarity && bestPhoto.file.lastModified() > photo.file.lastModified())) {
                bestPhoto = photo;
            }
        }
        return bestPhoto;
    }

    public long getFirstDateTime() {
        if (photos.isEmpty()) {
            return 0;
        }

        return photos.get(0).dateTime;
    }

    @Override
    public int compareTo(Object o) {
        PhotoGroup group = (PhotoGroup) o;
        // Returns the sign of the long difference instead of casting it to int; an empty group
        // counts as time 0.
        return (getFirstDateTime() - group.getFirstDateTime() > 0 ? 1 : (getFirstDateTime() == group.getFirstDateTime() ? 0 : -1));
    }

}
