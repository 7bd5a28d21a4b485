/*
 * Shows categories in a list where each row can be selected. Each CategoryEntity is wrapped in a
 * FavoriteCategoryItem that holds its selected flag. Tapping a row flips that flag and redraws
 * only that row, whose background then shows the selection colour. setCategories replaces the
 * backing list without telling the list. updateCategories does the same and then asks for a full
 * redraw. addCategory appends one item. getSelectedCategories collects the flagged items in list
 * order.
 */
package maxwin.com.busapp.activity.favoriteStop;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tms.tw.publictransit.TaichungCityBus.R;
import tms.tw.publictransit.TaichungCityBus.room.CategoryEntity;

/**
 * 設定是否選擇功能
 * 編輯類別名稱展示
 */
public class FavoriteStopEditAdapter
        extends SelectableAdapter<FavoriteStopEditAdapter.FavoriteCategoryItem, FavoriteStopEditAdapter.ViewHolder> {

    /**
     * setCategories copies into a new ArrayList, so addCategory can append even though it starts
     * from an immutable empty list.
     */
    public FavoriteStopEditAdapter() {
        setCategories(Collections.emptyList());
    }

    /**
     * Only the new last row is notified, at its index: 2 for the third item.
     */
    public void addCategory(CategoryEntity category) {
        getItems().add(new FavoriteCategoryItem(category));
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * Returns a new list each time, so changing it does not change the adapter. An empty list
     * means nothing is selected.
     */
    public List<FavoriteCategoryItem> getSelectedCategories() {
        List<FavoriteCategoryItem> selected = new ArrayList<>();

        for (FavoriteCategoryItem item : getItems()) {
            if (item.isSelected())
                selected.add(item);
        }

        return selected;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        FavoriteCategoryItem item = getItem(position);

        Context context = viewHolder.itemView.getContext();

        viewHolder.tv_category_name.setText(item.getData().getDisplayName(context));
        // The background must be set in both cases, because a recycled row could otherwise keep
        // the colour of a previously selected item.
        viewHolder.itemView.setBackgroundColor(item.isSelected() ? viewHolder.selectedBackground : Color.TRANSPARENT);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.favorite_stops_give_categoryt_list_item, viewGroup, false);
        return new ViewHolder(view);
    }

    public void setCategories(List<CategoryEntity> categories) {
        List<FavoriteCategoryItem> items = new ArrayList<>(categories.size());

        for (CategoryEntity c : categories) {
            items.add(new FavoriteCategoryItem(c));
        }

        // Assigns the inherited field directly and sends no change notice. Callers that already
        // have observers must notify afterwards, as updateCategories does.
        this.items = items;
    }

    public void updateCategories(List<CategoryEntity> categories) {
        setCategories(categories);
        notifyDataSetChanged();
    }


    public class FavoriteCategoryItem extends SelectableItem {
        public FavoriteCategoryItem(CategoryEntity categoryEntity) {
            super(categoryEntity);
        }

        @Override
        public String getKey() {
            // The category name is used as the item's key.
            return data.getName();
        }

        public boolean isSelected() {
            return selected;
        }
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.tv_category_name)
        TextView tv_category_name;

        @BindColor(R.color.Gray_1)
        int selectedBackground;

        ViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Toggles the item at the holder's current position. notifyItemChanged then rebinds
            // the row so that onBindViewHolder repaints its background.
            FavoriteStopEditAdapter.this.getItem(getAdapterPosition()).toggle();
            FavoriteStopEditAdapter.this.notifyItemChanged(getAdapterPosition());
        }
    }
}
