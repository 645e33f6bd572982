/*
 * Asks for confirmation before deleting the recycle bin's selected files permanently, by showing
 * DeleteConfirmDialog.
 */
package app.cleaner.listeners;

import android.view.View;

import com.jalmetix.boost.whatsappcleaner.ui.activity.FileRecycleBinActivity;

import app.util.CommonUtils;
import app.whatsapp.model.RecycleBinItem;

import java.util.Set;

public class RecycleBinDeleteListener implements View.OnClickListener
{
	public final FileRecycleBinActivity activity;

	public RecycleBinDeleteListener(FileRecycleBinActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		Set<RecycleBinItem> selectedItems = activity.adapter.selectedFiles;
		// With nothing selected, no dialog is shown and the click has no effect.
		if (!CommonUtils.isEmptyCollection(selectedItems))
		{
			// The string is the tag under which the dialog is shown.
			new FileRecycleBinActivity.DeleteConfirmDialog().showHost(activity, "ConfirmDeletePhotosPermanentlyDialogFragment");
		}
	}
}
