package app.store;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup menu anchored to a view. The entries are DialogEvents (an id and a title); choosing one
 * reports it to the DialogListener. Callers hand the entries in as items, events or content, and
 * the listener as listener or dialogListener.
 */
public class DialogHost {

    public static class DialogEvent {
        public int id;
        public String title;

        public DialogEvent(int id, String title) {
            this.id = id;
            this.title = title;
        }
    }

    /**
     * Told which entry was chosen. Each caller overrides the one it needs.
     */
    public interface DialogListener {
        default void onEvent(DialogEvent event) {
        }

        default void onSelected(DialogEvent event) {
        }

        default void onMenuItemClick(DialogEvent event) {
        }

        default void onMenuItemSelected(DialogEvent event) {
        }
    }

    public final Context context;
    public final View anchor;

    public List<DialogEvent> items;
    public List<DialogEvent> events;
    public List<DialogEvent> content;

    public DialogListener listener;
    public DialogListener dialogListener;

    /**
     * Shows the popup over the anchor instead of below it.
     */
    public boolean overlapAnchor = false;
    /**
     * Entries have no icons, so this changes nothing; kept for the callers that set it.
     */
    public boolean showIcons = false;
    /**
     * Entries have no checked state, so this changes nothing; kept for the callers that set it.
     */
    public boolean checkable = false;
    public boolean dismissOnSelect = true;

    public ListPopupWindow popupWindow;

    public DialogHost(Context context, View anchor) {
        this.context = context;
        this.anchor = anchor;
    }

    public List<DialogEvent> getEntries() {
        List<DialogEvent> entries = new ArrayList<>();
        if (items != null) {
            entries.addAll(items);
        }
        if (events != null) {
            entries.addAll(events);
        }
        if (content != null) {
            entries.addAll(content);
        }
        return entries;
    }

    public void show() {
        final List<DialogEvent> entries = getEntries();
        List<String> titles = new ArrayList<>(entries.size());
        for (DialogEvent event : entries) {
            titles.add(event.title);
        }

        final ListPopupWindow popup = new ListPopupWindow(context);
        popup.setAnchorView(anchor);
        popup.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, titles));
        popup.setModal(true);
        popup.setContentWidth((int) (200 * context.getResources().getDisplayMetrics().density));
        if (overlapAnchor) {
            popup.setVerticalOffset(-anchor.getHeight());
        }
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (dismissOnSelect) {
                    popup.dismiss();
                }
                dispatch(entries.get(position));
            }
        });
        popupWindow = popup;
        popup.show();
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public void dispatch(DialogEvent event) {
        for (DialogListener l : new DialogListener[]{listener, dialogListener}) {
            if (l != null) {
                l.onEvent(event);
                l.onSelected(event);
                l.onMenuItemClick(event);
                l.onMenuItemSelected(event);
            }
        }
    }
}
