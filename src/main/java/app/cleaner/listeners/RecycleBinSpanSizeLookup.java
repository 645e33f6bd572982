/*
 * Sets the grid span of each recycle bin row. It asks the adapter's expandable group list what
 * kind of entry sits at a position; group headers take the whole row and every other entry takes a
 * single column.
 */
package app.cleaner.listeners;

import androidx.recyclerview.widget.GridLayoutManager;

import com.jalmetix.boost.whatsappcleaner.ui.activity.FileRecycleBinActivity;

import app.cleaner.ui.adapter.RecycledFileAdapter;
import app.util.expandable.model.ExpandableListPosition;

public class RecycleBinSpanSizeLookup extends GridLayoutManager.SpanSizeLookup
{
	public final FileRecycleBinActivity activity;
	public final GridLayoutManager layoutManager;

	public RecycleBinSpanSizeLookup(FileRecycleBinActivity activity, GridLayoutManager layoutManager)
	{
		super();
		this.activity = activity;
		this.layoutManager = layoutManager;
	}

	@Override
	public int getSpanSize(int position)
	{
		RecycledFileAdapter adapter = activity.adapter;
		// throw null raises a NullPointerException, so a layout pass before the adapter exists
		// fails here.
		if (adapter == null)
		{
			throw null;
		}
		else
		{
			boolean isGroupHeader = false;
			try
			{
				// With a span count of 3, a group header returns 3 and a file entry returns 1.
				isGroupHeader = adapter.expandableGroupList.getExpandableListPosition(position).type == ExpandableListPosition.GROUP;
			}
			catch (Exception ignore)
			{
			}

			// Group headers span the full row. Every other item, and any position whose lookup
			// threw, takes one column.
			if (isGroupHeader)
			{
				return layoutManager.getSpanCount();
			}
			else
			{
				return 1;
			}
		}
	}
}
