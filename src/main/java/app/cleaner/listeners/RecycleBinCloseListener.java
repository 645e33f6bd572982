/*
 * Closes the recycle bin screen by finishing its activity when the attached view is clicked.
 */
package app.cleaner.listeners;

import android.view.View;

import com.jalmetix.boost.whatsappcleaner.ui.activity.FileRecycleBinActivity;

public class RecycleBinCloseListener implements View.OnClickListener
{
	public final FileRecycleBinActivity activity;

	public RecycleBinCloseListener(FileRecycleBinActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.finish();
	}
}
