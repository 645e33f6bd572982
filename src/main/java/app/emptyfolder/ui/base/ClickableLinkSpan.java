/*
 * A clickable text span for the SD card permission dialog. A click runs the given listener and
 * then resets the selection in the span's text, and drawing uses a themed link color taken from
 * the dialog's context.
 */
package app.emptyfolder.ui.base;

import android.text.Selection;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.ColorRes;

import com.jalmetix.boost.emptyfolder.ui.activity.sd.RequireDocumentApiPermissionActivity;

public class ClickableLinkSpan extends ClickableSpan {
    public final RequireDocumentApiPermissionActivity.PermissionRequestDialogFragment activity;
    public final View.OnClickListener listener;
    public final SpannableString text;

    public ClickableLinkSpan(RequireDocumentApiPermissionActivity.PermissionRequestDialogFragment activity,
                             View.OnClickListener listener, SpannableString text) {
        this.activity = activity;
        this.listener = listener;
        this.text = text;
    }

    @Override
    public void onClick(View view) {
        listener.onClick(view);
        // Moving the selection to offset 0 clears the highlighted range that the tap left on the
        // link.
        Selection.setSelection(text, 0);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // The color is looked up on each draw, after the base class has applied its default link
        // styling, so it replaces only the default color.
        ds.setColor(ContextCompat.getColor(activity.getContext(), ColorRes.th_clickable_span));
    }
}
