package app.common.core.ui.list;

import android.content.Context;
import android.widget.RadioButton;

/**
 * A tappable row for one choice of a group (a style): a title and a radio mark at the end that
 * shows whether this choice is the selected one. The caller checks and unchecks the rows.
 */
public class StyleItem extends ClickableListItem {

    public RadioButton checkView;

    public StyleItem(Context context, int itemId, CharSequence title) {
        super(context, itemId, title);
        checkView = new RadioButton(context);
        // The row handles the taps; the mark only shows the state.
        checkView.setClickable(false);
        checkView.setFocusable(false);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = dp(8);
        addView(checkView, params);
    }

    public void setChecked(boolean checked) {
        checkView.setChecked(checked);
    }

    public boolean isChecked() {
        return checkView.isChecked();
    }
}
