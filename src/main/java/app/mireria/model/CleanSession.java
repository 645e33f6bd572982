/*
 * Holds one clean pass: a list of junk items, item counts, and byte totals kept in AtomicLong
 * counters.
 */
package app.mireria.model;

import com.jalmetix.boost.mireria.model.junkItem.JunkItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class CleanSession {
    public final List<JunkItem> junkItems;
    public int totalCount;
    public int selectedCount;
    public AtomicLong totalSize;
    public AtomicLong selectedSize;

    public CleanSession(int expectedTotalCount) {
        // The total count starts at the caller's expected value, not the list size, so it can
        // differ from junkItems.size() until the caller updates it.
        this.totalCount = expectedTotalCount;
        this.selectedCount = 0;
        this.totalSize = new AtomicLong(0);
        this.selectedSize = new AtomicLong(0);

        junkItems = new ArrayList<>();
    }
}
