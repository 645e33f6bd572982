/*
 * Closes the junk message screen by finishing its activity when the attached view is clicked.
 */
package app.cleaner.listeners;

import android.view.View;

import com.jalmetix.boost.whatsappcleaner.ui.activity.WhatsAppCleanerJunkMessageActivity;

public class JunkMessageCloseListener implements View.OnClickListener
{
	public final WhatsAppCleanerJunkMessageActivity activity;

	public JunkMessageCloseListener(WhatsAppCleanerJunkMessageActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.finish();
	}
}
