/*
 * Opens an overlay listing details of the current photo when its title bar menu item is clicked.
 * The overlay is inflated, filled from buildDetailItems through InfoAdapter, stored as the
 * activity's fadingView and added on top of the activity's content container.
 */
package app.cleaner.listeners;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalmetix.boost.whatsappcleaner.ui.activity.WhatsAppCleanerImageViewActivity;
import com.welvelix.common.ui.view.TitleBar;

import app.IdRes;
import app.LayoutRes;

import java.util.List;

public class ImagePhotoInfoMenuListener implements TitleBar.OnMenuItemClickListener
{
	public final WhatsAppCleanerImageViewActivity activity;

	public ImagePhotoInfoMenuListener(WhatsAppCleanerImageViewActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v, TitleBar.TitleButtonInfo buttonInfo, int id)
	{
		List infoList = WhatsAppCleanerImageViewActivity.buildDetailItems(activity);
		ViewGroup contentView = activity.findViewById(android.R.id.content);
		// A single touch listener is shared by the overlay and its list, so a touch on either one
		// calls fadeOutPreview.
		ImageTouchListener infoClickListener = new ImageTouchListener(activity);
		ViewGroup infoView = (ViewGroup) View.inflate(activity, LayoutRes.view_layer_photo_detail_info, null);
		infoView.setOnTouchListener(infoClickListener);
		ListView listView = infoView.findViewById(IdRes.lv_infos);
		listView.setOnTouchListener(infoClickListener);
		listView.setAdapter(new WhatsAppCleanerImageViewActivity.InfoAdapter(activity, infoList, LayoutRes.list_item_photo_detail_info));
		// fadingView is assigned before the overlay is attached, whether or not a content
		// container is found.
		activity.fadingView = infoView;
		// findViewById can return null; the overlay is added only when the content container
		// exists.
		if (contentView != null)
		{
			contentView.addView(infoView);
		}
	}
}
