package maxwin.com.busapp.activity.favoriteStop;

import tms.tw.publictransit.TaichungCityBus.room.CategoryEntity;

/**
 * A category in an edit list: the stored entity, whether the row is selected, and the name and
 * place it was loaded with (to tell which stored categories the user changed).
 */
public class SelectableItem {
    /**
     * This is the same entity that the presenters store, so edits to it are saved.
     */
    protected final CategoryEntity data;
    protected boolean selected;
    private final String loadedName;
    private final int loadedOrder;

    public SelectableItem(CategoryEntity data) {
        this.data = data;
        // Kept so that isChanged can compare against what was loaded.
        loadedName = data.getName();
        loadedOrder = data.getOrder();
    }

    public CategoryEntity getData() {
        return data;
    }

    public void toggle() {
        selected = !selected;
    }

    /** The name the row shows. */
    public String getName() {
        return data.getName();
    }

    /** The name that another category may not take. */
    public String getKey() {
        return getName();
    }

    /** A stored category that was renamed or moved. */
    boolean isChanged() {
        // Only stored categories (id not 0) count. New ones are inserted instead.
        return data.getId() != 0 && (!getName().equals(loadedName) || data.getOrder() != loadedOrder);
    }
}
