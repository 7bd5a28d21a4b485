/*
 * Backs the category editing list. Each CategoryEntity is wrapped in a CategoryItem that adds
 * selection state, a pending new name, and a preset check against the default names. A row whose
 * item is selected and not preset uses the editor layout; every other row uses the normal layout,
 * which hides edit and remove for presets. Edit switches a row to the editor, OK stores the typed
 * name and switches it back, and remove moves the item into deletedItems. Dragging a handle
 * through the attached ItemTouchHelper swaps both list position and stored order values.
 */
package maxwin.com.busapp.activity.favoriteStop;

import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import tms.tw.publictransit.TaichungCityBus.R;
import tms.tw.publictransit.TaichungCityBus.room.CategoryEntity;
import tms.tw.publictransit.TaichungCityBus.util.InputFilterUtil;
import tms.tw.publictransit.TaichungCityBus.util.itemtouch.ItemTouchAdapter;

public class FavoriteCategoryEditAdapter
        extends SelectableAdapter<FavoriteCategoryEditAdapter.CategoryItem, RecyclerView.ViewHolder>
        implements ItemTouchAdapter {

    private ItemTouchHelper itemTouchHelper;

    private List<String> categories;
    private List<CategoryItem> deletedItems;

    /**
     * Starting with an empty item list and no default names means no row is preset until
     * setDefaultCategories runs.
     */
    public FavoriteCategoryEditAdapter() {
        setItems(Collections.emptyList());
        categories = Collections.EMPTY_LIST;
        deletedItems = new ArrayList<>();
    }

    private void bindEditorHolder(EditorViewHolder holder, int position) {
        CategoryItem item = getItem(position);
        holder.etCategoryName.setText(item.getName());
    }

    private void bindNormalHolder(NormalViewHolder holder, int position) {
        CategoryItem item = getItem(position);
        holder.tvCategoryName.setText(item.getName());

        // default categories cannot be edited or removed
        int visibility;
        if (item.isPreset()) {
            visibility = View.INVISIBLE;
        } else {
            visibility = View.VISIBLE;
        }

        holder.edit.setVisibility(visibility);
        holder.remove.setVisibility(visibility);
    }

    /**
     * The item is appended at the end of the list, matching the highest order value the activity
     * assigns to it.
     */
    public void addItem(CategoryEntity item) {
        getItems().add(new CategoryItem(item));
        notifyItemInserted(getItemCount());
    }

    public ItemTouchHelper getItemTouchHelper() {
        return itemTouchHelper;
    }

    /**
     * A new list is built on each call. Deleted items whose entity id is 0 are left out, so only
     * those with a nonzero id reach the save.
     */
    public List<CategoryItem> getDeletedItems() {
        List<CategoryItem> list = new ArrayList<>();
        for (CategoryItem item : deletedItems) {
            if (item.getData().getId() == 0) {
                continue;
            }
            list.add(item);
        }
        return list;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the inline editor, used while a non-preset row is selected; type 0 is the
        // normal row. onCreateViewHolder relies on these values.
        if (getItem(position).isEditable()) {
            return 1;
        }

        return 0;
    }

    /**
     * The removed item is remembered so that the save can delete it. Holders pass
     * getAdapterPosition(), so the index reflects any earlier moves.
     */
    private void removeItem(int position) {
        CategoryItem item = getItems().remove(position);
        deletedItems.add(item);
        notifyItemRemoved(position);
    }

    /**
     * The holder's class is used to pick the binding, so it relies on onCreateViewHolder having
     * built the matching type.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NormalViewHolder) {
            bindNormalHolder((NormalViewHolder) holder, position);
        } else {
            bindEditorHolder((EditorViewHolder) holder, position);
        }
    }

    /**
     * Swipe dismissal is a no-op; rows are removed only through their remove buttons.
     */
    @Override
    public void onItemDismiss(int position) {

    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        notifyItemMoved(fromPosition, toPosition);
        Collections.swap(getItems(), fromPosition, toPosition);
        swapItemOrders(getItem(fromPosition), getItem(toPosition));
        return true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 inflates the normal row; any other value inflates the editor.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.favorite_category_edit_list_item, parent, false);
            return new NormalViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.favorite_category_edit_list_item_editor, parent, false);
            return new EditorViewHolder(view);
        }
    }

    /**
     * Items are rewrapped from the entities, which resets selection and any pending names.
     * deletedItems is left untouched.
     */
    public void replaceItems(List<CategoryEntity> list) {
        setItems(list);
        notifyDataSetChanged();
    }

    public void setDefaultCategories(String[] categories) {
        this.categories = Arrays.asList(categories);
    }

    public void setItemTouchHelper(ItemTouchHelper helper) {
        this.itemTouchHelper = helper;
    }

    /**
     * The list is assigned directly to the inherited items field, without notifying the view;
     * replaceItems adds the notification.
     */
    public void setItems(List<CategoryEntity> items) {
        List<CategoryItem> data = new ArrayList<>(items.size());
        for (CategoryEntity item : items) {
            data.add(new CategoryItem(item));
        }

        this.items = data;
    }

    /**
     * Only the order values are exchanged; names and ids stay with their entities.
     */
    private void swapItemOrders(CategoryItem from, CategoryItem to) {
        int temp = from.data.getOrder();
        from.data.setOrder(to.data.getOrder());
        to.data.setOrder(temp);
    }

    /**
     * customName holds a name typed in the editor. While it is null, the entity's own name is
     * shown and compared.
     */
    public class CategoryItem extends SelectableItem {
        private String customName = null;

        public CategoryItem(CategoryEntity item) {
            super(item);
        }

        /**
         * Preset items never become editable, even when selected, so they always render as normal
         * rows.
         */
        public boolean isEditable() {
            return !isPreset() && this.selected;
        }

        @Override
        public String getName() {
            return customName == null ? data.getName() : customName ;
        }

        /**
         * The check uses the entity's stored name, not customName, so renaming does not change
         * whether an item is preset.
         */
        private boolean isPreset() {
            return !categories.isEmpty() && categories.contains(data.getName());
        }
    }

    public class EditorViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.favorite_category_edit_list_item_editor_editText_categoryName)
        EditText etCategoryName;

        EditorViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // These are the same character and 20-length filters used by the screen's add box.
            etCategoryName.setFilters(new InputFilter[]{InputFilterUtil.textFilter, InputFilterUtil.lengthFilter(20)});
        }

        @OnClick
        public void onClick(View view) {
            // For OK, empty text keeps the old name but still closes the editor. A name held by
            // another row keeps the editor open with nothing changed, while the row's current name
            // is accepted. After toggle, notifyItemChanged makes the list ask for the view type
            // again, so the row goes back to the normal layout.
            switch (view.getId()) {
                case R.id.favorite_category_edit_list_item_editor_button_ok:
                    String text = etCategoryName.getText().toString();
                    CategoryItem item = getItem(getAdapterPosition());
                    if (!text.isEmpty()) {
                        // a name already used by another category is not accepted
                        if (containsName(text) && !text.equals(item.getName())) {
                            break;
                        }
                        item.customName = text;
                    }
                    item.toggle();
                    FavoriteCategoryEditAdapter.this.notifyItemChanged(getAdapterPosition());
                    break;
                case R.id.favorite_category_edit_list_item_editor_button_remove:
                    removeItem(getAdapterPosition());
                    break;
            }
        }

        @OnTouch
        public boolean onTouch(View view, MotionEvent event) {
            // A drag starts as soon as the handle is pressed, with no long press. Returning true
            // consumes every touch on the handle.
            if (getItemTouchHelper() != null && event.getAction() == MotionEvent.ACTION_DOWN) {
                getItemTouchHelper().startDrag(this);
            }
            return true;
        }
    }

    public class NormalViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.favorite_category_edit_list_item_textView_categoryName)
        TextView tvCategoryName;
        @BindView(R.id.favorite_category_edit_list_item_button_remove)
        View remove;
        @BindView(R.id.favorite_category_edit_list_item_button_edit)
        View edit;

        NormalViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick
        public void onClick(View view) {
            // Edit toggles selection and refreshes the row. For a non-preset item, the new view
            // type rebuilds the row as an editor.
            switch (view.getId()) {
                case R.id.favorite_category_edit_list_item_button_edit:
                    getItem(getAdapterPosition()).toggle();
                    FavoriteCategoryEditAdapter.this.notifyItemChanged(getAdapterPosition());
                    break;
                case R.id.favorite_category_edit_list_item_button_remove:
                    removeItem(getAdapterPosition());
                    break;
            }
        }

        @OnTouch
        public boolean onTouch(View view, MotionEvent event) {
            // This mirrors the editor holder: a press on the handle starts a drag through the
            // shared helper, if one was set.
            if (getItemTouchHelper() != null && event.getAction() == MotionEvent.ACTION_DOWN) {
                getItemTouchHelper().startDrag(this);
            }
            return true;
        }
    }

}
