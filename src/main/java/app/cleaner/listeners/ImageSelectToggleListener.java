/*
 * Toggles whether the photo currently shown belongs to the group's selected items, then asks the
 * activity to refresh its selection display.
 */
package app.cleaner.listeners;

import android.view.View;

import com.jalmetix.boost.whatsappcleaner.ui.activity.WhatsAppCleanerImageViewActivity;

public class ImageSelectToggleListener implements android.view.View.OnClickListener
{
	public final WhatsAppCleanerImageViewActivity activity;

	public ImageSelectToggleListener(WhatsAppCleanerImageViewActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		// The same photo can be added and removed repeatedly; each click flips its membership
		// exactly once.
		if (activity.junkGroup.selectedItems.contains(activity.currentPhoto))
		{
			activity.junkGroup.selectedItems.remove(activity.currentPhoto);
		}
		else
		{
			activity.junkGroup.selectedItems.add(activity.currentPhoto);
		}

		activity.updateSelection();
	}
}
