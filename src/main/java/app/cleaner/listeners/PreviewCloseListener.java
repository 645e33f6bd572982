/*
 * Closes the recycled file preview by finishing its activity when the attached view is clicked.
 */
package app.cleaner.listeners;

import android.view.View;

import com.jalmetix.boost.whatsappcleaner.ui.activity.RecycledFilePreviewActivity;

public class PreviewCloseListener implements android.view.View.OnClickListener
{
	public final RecycledFilePreviewActivity activity;

	public PreviewCloseListener(RecycledFilePreviewActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.finish();
	}
}
