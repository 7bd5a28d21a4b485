/*
 * Keeps the item list and one click listener for subclasses, which create and bind the holders.
 * Nothing here calls the listener, so a subclass reads it through getOnItemClickListener. setItems
 * swaps the whole list and redraws every row.
 */
package tms.tw.publictransit.TaichungCityBus.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** A RecyclerView adapter over a list of items, with one listener for item clicks. */
public abstract class BaseListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    private List<T> items = new ArrayList<>();
    private ItemClickListener onItemClickListener;

    public void setItems(List<T> items) {
        // A null list becomes an empty one, so getItemCount never throws. A non-null list is
        // stored as given, not copied, so later edits to it show only after another notify.
        this.items = items == null ? new ArrayList<>() : items;
        notifyDataSetChanged();
    }

    public List<T> getItems() { return items; }

    /**
     * A position outside 0 to getItemCount()-1 throws IndexOutOfBoundsException.
     */
    public T getItem(int position) { return items.get(position); }

    @Override
    public int getItemCount() { return items.size(); }

    public void setOnItemClickListener(ItemClickListener listener) { onItemClickListener = listener; }

    public ItemClickListener getOnItemClickListener() { return onItemClickListener; }
}
