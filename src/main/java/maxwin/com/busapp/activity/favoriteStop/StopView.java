package maxwin.com.busapp.activity.favoriteStop;

import java.util.List;

import tms.tw.publictransit.TaichungCityBus.room.CategoryEntity;

/** The screen that puts favourite stops into categories, as its presenter sees it. */
public interface StopView {
    /**
     * Receives the categories to choose from, defaults included on first use.
     */
    void showCategories(List<CategoryEntity> categories);

    /** Closes the screen once the stops are saved. */
    void finish();
}
