package maxwin.com.busapp.activity.favoriteStop;

import java.util.List;

import tms.tw.publictransit.TaichungCityBus.room.CategoryEntity;

/** The category editor as its presenter sees it. */
public interface CategoryView {
    /**
     * Receives the categories in the order the DAO returns them.
     */
    void showCategories(List<CategoryEntity> items);

    /** Closes the screen once the categories are saved. */
    void finish();
}
