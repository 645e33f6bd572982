/*
 * Confirms an action on the recycle bin's selected files: it passes the adapter's selected set to
 * the presenter's unmarkSelected, then records an analytics event with a count parameter derived
 * from the selection size.
 */
package app.cleaner.listeners;

import android.view.View;

import com.jalmetix.boost.whatsappcleaner.ui.activity.FileRecycleBinActivity;

import com.jalmetix.boost.whatsappcleaner.ui.presenter.FileRecycleBinPresenter;
import app.tracking.AnalyticsTracker;
import app.util2.ReminderUtils;
import app.whatsapp.model.RecycleBinItem;

import java.util.Set;

public class RecycleBinConfirmDeleteListener implements View.OnClickListener
{
	public final FileRecycleBinActivity activity;

	public RecycleBinConfirmDeleteListener(FileRecycleBinActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		Set<RecycleBinItem> selectedItems = activity.adapter.selectedFiles;
		((FileRecycleBinPresenter) activity.getPresenter()).unmarkSelected(selectedItems);

		// The count parameter is built from the same set after unmarkSelected has run, through
		// ReminderUtils.formatCountRange.
		AnalyticsTracker tracker = AnalyticsTracker.getInstance();
		AnalyticsTracker.EventParams.countParam(
				ReminderUtils.formatCountRange(selectedItems.size())
		);
		tracker.trackEvent();
	}
}
