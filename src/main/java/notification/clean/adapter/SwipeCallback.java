/*
 * Lets an ItemTouchHelper swipe rows sideways with no drag directions enabled, and passes each
 * swipe or move on to a SwipeListener as adapter positions.
 */
package notification.clean.adapter;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.core.Logger;

public class SwipeCallback extends ItemTouchHelper.Callback {
    public static final Logger logger = Logger.create(SwipeCallback.class);

    public final SwipeListener listener;

    public SwipeCallback(SwipeListener listener) {
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        logger.debug("=> getMovementFlags");
        // Drag flags are 0, so rows can be swiped toward start or end but never dragged.
        return makeMovementFlags(0,
                ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        logger.debug("=> onSwiped");
        // The position can be -1 if the holder is no longer bound, and the listener receives it
        // unchanged.
        int position = viewHolder.getAdapterPosition();
        listener.onSwiped(position);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        logger.debug("=> onMove");
        int fromPos,toPos;
        fromPos = viewHolder.getAdapterPosition();
        toPos = target.getAdapterPosition();
        listener.onMove(fromPos, toPos);
        // Returning false tells the helper that no move took place.
        return false;
    }

    public interface SwipeListener {
        void onSwiped(int position);

        void onMove(int fromPosition, int toPosition);
    }

}
