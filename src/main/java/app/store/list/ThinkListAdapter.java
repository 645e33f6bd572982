package app.store.list;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a ThinkList. The rows are views already, so createView hands out the row itself.
 */
public class ThinkListAdapter<T extends ThinkItemView> {

    public List<T> items;

    public ThinkListAdapter() {
        this.items = new ArrayList<>();
    }

    @SuppressWarnings("unchecked")
    public ThinkListAdapter(List<? extends T> items) {
        this.items = (List<T>) items;
    }

    public int getCount() {
        return items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public ThinkItemView createView(int position, View convertView, ViewGroup parent) {
        T item = items.get(position);
        // A row can belong to one list only; it is taken out of a list it was shown in before.
        ViewGroup oldParent = (ViewGroup) item.getParent();
        if (oldParent != null && oldParent != parent) {
            oldParent.removeView(item);
        }
        return item;
    }
}
