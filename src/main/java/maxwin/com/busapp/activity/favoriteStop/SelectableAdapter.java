package maxwin.com.busapp.activity.favoriteStop;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import tms.tw.publictransit.TaichungCityBus.room.CategoryEntity;

/** A list of categories to edit or choose from (SelectableItem rows). */
public abstract class SelectableAdapter<I extends SelectableItem, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * Handed out as is by getItems, so callers edit this very list.
     */
    protected List<I> items = new ArrayList<>();

    public List<I> getItems() {
        return items;
    }

    public I getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** The highest place among the categories (0 when there are none). */
    public int getMaxOrder() {
        // Places below 1 never raise the result above 0.
        int max = 0;
        for (I item : items) max = Math.max(max, item.getData().getOrder());
        return max;
    }

    /** Every category as it now stands, with the names given in the list. */
    public List<CategoryEntity> getAllData() {
        // This writes each row's name into its entity before handing the entities out.
        List<CategoryEntity> list = new ArrayList<>();
        for (I item : items) {
            item.getData().setName(item.getName());
            list.add(item.getData());
        }
        return list;
    }

    /** The stored categories that were renamed or moved, with their new names. */
    public List<CategoryEntity> getChangedData() {
        // Unstored categories are left out, since isChanged is false for id 0.
        List<CategoryEntity> list = new ArrayList<>();
        for (I item : items) {
            if (item.isChanged()) {
                item.getData().setName(item.getName());
                list.add(item.getData());
            }
        }
        return list;
    }

    /**
     * The match is exact and case-sensitive, and it is made against getKey().
     */
    public boolean containsName(String name) {
        for (I item : items) {
            if (item.getKey().equals(name)) return true;
        }
        return false;
    }
}
