/*
 * Starts exporting the selected junk messages on click. It cancels any earlier export, builds an
 * ExportTask from the content resolver, the media group's type and the adapter's selected items,
 * and hands it to TaskExecutor. The nested ExportListener is the callback passed to that task.
 */
package app.cleaner.listeners;

import android.view.View;

import com.jalmetix.boost.whatsappcleaner.ui.activity.WhatsAppCleanerJunkMessageActivity;

import app.core.TaskExecutor;

public class JunkMessageStartListener implements View.OnClickListener
{
	public final WhatsAppCleanerJunkMessageActivity activity;

	public JunkMessageStartListener(WhatsAppCleanerJunkMessageActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		// Nothing happens if the media group or adapter is not ready yet.
		if (activity.mediaGroup != null && activity.junkAdapter != null)
		{
			activity.junkAdapter.getSelectedItems();
			// cancelExport is called before exportTask is replaced by the new task.
			activity.cancelExport();
			activity.exportTask = new WhatsAppCleanerJunkMessageActivity.ExportTask(activity.getContentResolver(),
					activity.mediaGroup.type, activity.junkAdapter.getSelectedItems(), new ExportListener(this));
			TaskExecutor.execute(activity.exportTask);
		}
	}

	/**
	 * The export task reaches the activity through this callback to show and hide its loading
	 * view.
	 */
	public static class ExportListener implements WhatsAppCleanerJunkMessageActivity.ExportTask.ExportCallback
	{
		/**
		 * The start listener, through which the callback can reach its activity.
		 */
		public final JunkMessageStartListener listener;

		public ExportListener(JunkMessageStartListener listener)
		{
			this.listener = listener;
		}
	}
}
