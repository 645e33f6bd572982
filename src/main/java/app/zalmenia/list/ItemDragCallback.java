/*
 * Supplies item-touch behaviour for list reordering on top of SwipeCallback, with no swipe
 * listener. It logs each query for movement flags and returns a fixed drag-only mask.
 */
package app.zalmenia.list;

import androidx.recyclerview.widget.RecyclerView;

import app.core.Logger;

import notification.clean.adapter.SwipeCallback;

public class ItemDragCallback extends SwipeCallback {
	public static final Logger log = Logger.forClass(SwipeCallback.class);

	protected ItemDragCallback() {
		super(null);
	}

	@Override
	public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		log.debug("=> getMovementFlags");
		// Drag in all four directions, no swipe
		return 983055;
	}
}
