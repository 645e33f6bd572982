/*
 * Keeps the image viewer in step with the pager: on each page change it rewrites the title
 * counter, stores the newly shown item as currentPhoto and refreshes the selection state and title
 * bar buttons.
 */
package app.cleaner.listeners;

import androidx.viewpager.widget.ViewPager;

import com.jalmetix.boost.whatsappcleaner.ui.activity.WhatsAppCleanerImageViewActivity;
import com.welvelix.common.ui.view.TitleBar;

public class ImagePageChangeListener implements ViewPager.OnPageChangeListener
{
	public final WhatsAppCleanerImageViewActivity activity;

	public ImagePageChangeListener(WhatsAppCleanerImageViewActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{

	}

	@Override
	public void onPageSelected(int position)
	{
		TitleBar.Configurer configure = activity.titleBar.getConfigure();
		// The counter is one-based, so position 0 of a five-item group shows "1 / 5" and position
		// 4 shows "5 / 5".
		configure.setTitle(TitleBar.TitleMode.View, (position + 1) + " / " + activity.junkGroup.items.size());
		configure.apply();
		// The page index is used directly as an index into items.
		activity.currentPhoto = activity.junkGroup.items.get(position);
		// These refresh calls run only after currentPhoto has been set to the new page's item.
		activity.updateSelection();
		activity.titleBar.refreshButtons();
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{

	}
}
