package shared.boost.core.clipboard.ui.presenter;

import com.jalmetix.boost.clipboardmanager.model.ClipContent;
import com.jalmetix.boost.clipboardmanager.ui.presenter.ClipboardManagerPresenter;

import app.clipboard.manager.ClipboardMonitor;
import clipboard.manager.data.ClipContentCursor;
import clipboard.manager.data.ClipContentDao;
import clipboard.manager.model.ClipContentBundle;
import io.reactivex.functions.Function;

/**
 * Reads what the clipboard manager shows (off the main thread): the text now on the clipboard as
 * the label, the saved clip with that text as the content, and every saved clip, newest first.
 */
public class ClipContentsMapper implements Function<Object, ClipContentBundle> {
    public final ClipboardManagerPresenter presenter;

    public ClipContentsMapper(ClipboardManagerPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public ClipContentBundle apply(Object trigger) {
        ClipboardMonitor monitor = presenter.mClipboardHelper;
        ClipContentBundle bundle = new ClipContentBundle();
        bundle.label = monitor.getClipText();
        ClipContentCursor cursor = new ClipContentCursor(new ClipContentDao(monitor.appContext).dbHelper
                .getReadableDatabase().query("clip_content", null, null, null, null, null, "timestamp DESC"));
        try {
            if (cursor.moveToFirst()) {
                do {
                    ClipContent clipContent = cursor.readClipContent();
                    if (bundle.content == null && bundle.label != null && bundle.label.equals(clipContent.text)) {
                        bundle.content = clipContent;
                    }
                    bundle.items.add(clipContent);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return bundle;
    }
}
