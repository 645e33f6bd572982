/*
 * Row view for one junk category: the constructor inflates its layout straight into this frame and
 * keeps the icon, title, size, progress bar and completion sign children, and the setters forward
 * text and images to them.
 */
package app.mireria.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.IdRes;
import app.LayoutRes;

public class JunkCategoryItemView extends FrameLayout {
	public ProgressBar progressBar;
	public ImageView completeSign;
	public ImageView icon;
	public TextView titleView;
	public TextView sizeView;

	public JunkCategoryItemView(Context context) {
		super(context);

		// Attaching to this frame makes the returned view this frame, so the lookups below search
		// the freshly inflated children.
		View view = LayoutInflater.from(context).inflate(LayoutRes.view_scan_junk_category, this, true);
		icon = view.findViewById(IdRes.iv_icon);
		completeSign = view.findViewById(IdRes.iv_complete_sign);
		progressBar = view.findViewById(IdRes.indeterminate_bar);
		titleView = view.findViewById(IdRes.tv_title);
		sizeView = view.findViewById(IdRes.tv_size);
	}

	public void setIcon(int res) {
		icon.setImageResource(res);
	}

	public void setSizeText(String text) {
		sizeView.setText(text);
	}

	public void setTitleText(String text) {
		titleView.setText(text);
	}
}
