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
		// Does nothing until both the junk data and its adapter exist, because the export task
		// takes files from one and the selection from the other.
		if (activity.junkData != null && activity.junkAdapter != null)
		{
			activity.junkAdapter.getSelectedItems();
			activity.prepareExport();
			activity.exportTask = new WhatsAppCleanerJunkMessageActivity.ExportTask(activity.getContentResolver(),
					activity.junkData.files, activity.junkAdapter.getSelectedItems(), new WhatsAppCleanerJunkMessageActivity.ExportTask.ExportCallback()
			{
			});
			TaskExecutor.execute(activity.exportTask);
		}
	}
}
