/*
 * A clickable text span for a progress dialog fragment. A click passes the fragment and its
 * parameter's extra text to the fragment's listener, when one is set, and then moves the selection
 * of the span's text back to index 0. When drawn, the link takes its color from the current theme.
 */
package app.ui.dialog;

import android.content.Context;
import android.text.Selection;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.welvelix.common.ui.dialog.ProgressDialogFragment;

import app.ui.AttrIds;
import app.store.ColorResources;
import app.util.CommonUtils;

public class DialogLinkSpan extends ClickableSpan {

    public final ProgressDialogFragment fragment;
    public final SpannableString text;

    public DialogLinkSpan(ProgressDialogFragment fragment, SpannableString text) {
        this.fragment = fragment;
        this.text = text;
    }

    @Override
    public void onClick(View widget) {
        if (fragment.listener != null) {
            fragment.listener.onAction(fragment, fragment.parameter.extraText);
        }
        // The selection is collapsed after the listener has run, so the link is left unselected
        // whatever the listener did.
        Selection.setSelection(text, 0); // not to select link text
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);

        Context context = fragment.getContext();
        // The value from getThemeResourceId is treated as a color resource id and resolved against
        // the fragment's context, so the fragment needs a context when it is drawn.
        int color = CommonUtils.getThemeResourceId(context, AttrIds.colorThSecondary, ColorResources.th_clickable_span);
        ds.setColor(ContextCompat.getColor(context, color));
    }

}
