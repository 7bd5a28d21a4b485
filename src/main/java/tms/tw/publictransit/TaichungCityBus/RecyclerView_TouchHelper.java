/*
 * An ItemTouchHelper callback that allows vertical drag reordering only. The row at position 0 can
 * neither be picked up nor be used as a drop target, so it always stays first. Each accepted move
 * is forwarded to the OnDataChangeListener, which is expected to reorder its data and notify the
 * adapter. While a row is being dragged it gets a highlight background and a selected btn_move
 * icon, and both are reset when the drag ends. Long-press dragging is off, so a drag only starts
 * when ItemTouchHelper.startDrag is called for a holder.
 */
package tms.tw.publictransit.TaichungCityBus;

import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;
import android.widget.ImageView;

public class RecyclerView_TouchHelper extends ItemTouchHelper.Callback {

    /**
     * Receives every move that onMove accepts.
     */
    private OnDataChangeListener mAdapter;

    // Adapter中, 需要去实现 onItemMove
    public interface OnDataChangeListener {
        void onItemMove(int fromPosition, int toPosition);
    }

    public RecyclerView_TouchHelper(OnDataChangeListener adapter) {
        mAdapter = adapter;
    }

    /**
     * 是否可以拖拽
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags;
        // With no drag flags, the first row cannot be picked up at all.
        if (viewHolder.getAdapterPosition() == 0){
            dragFlags = 0;
        }else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        // Swipe is turned off here as well as by isItemViewSwipeEnabled.
        int swipeFlags = 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    /**
     * 处理拖动事件
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Returning false refuses the drop, so no row can be moved above the first one.
        if (target.getAdapterPosition() == 0){
            return false;
        }
        // For example, dragging row 3 over row 2 calls onItemMove(3, 2); the listener must update
        // its list and notify the adapter, or the rows drawn and the data drift apart.
        mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    /**
     * 不处理侧滑事件
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction){
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Without long-press dragging, a drag begins only through an explicit startDrag call.
        return false;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // The item layout must contain btn_move, or the cast throws.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG){
            viewHolder.itemView.setBackgroundColor(viewHolder.itemView.getContext().getResources().getColor(R.color.colorE5E9EF));//设置选中时的背景颜色
            ((ImageView)viewHolder.itemView.findViewById(R.id.btn_move)).setSelected(true);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder){//恢复item正常状态
        // Called when the drag or its settle animation ends; it restores a white background and
        // unselects btn_move, so it needs the same btn_move view as onSelectedChanged.
        super.clearView(recyclerView, viewHolder);
        viewHolder.itemView.setBackgroundColor(Color.WHITE);//设置恢复时的背景颜色
        ((ImageView)viewHolder.itemView.findViewById(R.id.btn_move)).setSelected(false);
    }
}
