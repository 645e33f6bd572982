/*
 * Plain mutable holder pairing a label and one clip with a list of clips that starts out empty.
 */
package clipboard.manager.model;

import com.jalmetix.boost.clipboardmanager.model.ClipContent;

import java.util.ArrayList;
import java.util.List;

public class ClipContentBundle {
    public String label;
    public ClipContent content;
    public List<ClipContent> items = new ArrayList<>();
}
