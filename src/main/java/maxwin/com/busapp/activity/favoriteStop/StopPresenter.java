/*
 * Serves the screen that puts favourite stops into categories: load reads the categories, storing
 * the defaults first when none exist, and save stores categories added on the screen, then adds
 * the chosen ones to each stop's tags. The database work runs through FavoriteRepository.run off
 * the main thread, and finish is called back on the main thread. After detachView the view is null
 * and callbacks do nothing.
 */
package maxwin.com.busapp.activity.favoriteStop;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import tms.tw.publictransit.TaichungCityBus.room.BusDatabase;
import tms.tw.publictransit.TaichungCityBus.room.CategoryEntity;
import tms.tw.publictransit.TaichungCityBus.room.FavoriteStop;

/** Loads the categories to choose from and puts the favourite stops into the chosen ones. */
public class StopPresenter {
    private final BusDatabase database;
    private final String[] defaultCategories;
    private StopView view;

    public StopPresenter(BusDatabase database, String[] defaultCategories) {
        this.database = database;
        this.defaultCategories = defaultCategories;
    }

    public void attachView(StopView view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    public void load() {
        FavoriteRepository.run(() -> FavoriteRepository.loadCategories(database, defaultCategories), categories -> {
            if (view != null) view.showCategories(categories);
        });
    }

    /**
     * Stores the categories added on the screen (those of all without an id), adds the chosen
     * categories to each stop's categories, then closes the screen.
     */
    public void save(List<FavoriteStop> stops, List<CategoryEntity> all, List<? extends SelectableItem> selected) {
        FavoriteRepository.run(() -> {
            database.runInTransaction(() -> {
                // Keyed by the entity object itself rather than equals, so a selected item holding
                // a newly inserted entity finds the row id that insert returned.
                Map<CategoryEntity, Long> added = new IdentityHashMap<>();
                for (CategoryEntity category : all) {
                    if (category.getId() == 0) added.put(category, database.favoriteCategoryDao().insert(category));
                }
                for (FavoriteStop stop : stops) {
                    List<String> tags = FavoriteRepository.tags(stop);
                    for (SelectableItem item : selected) {
                        CategoryEntity category = item.getData();
                        // A stored category uses its own id, a new one the id insert returned; a
                        // category inserted as row 9 becomes tag "9".
                        String id = String.valueOf(category.getId() != 0 ? category.getId() : added.get(category));
                        // Skipping ids already there keeps a stop from holding one category twice:
                        // tags "2" with 2 and 5 chosen become "2,5".
                        if (!tags.contains(id)) tags.add(id);
                    }
                    stop.setTags(String.join(",", tags));
                }
                database.favoriteStopDao().update(stops);
            });
            return null;
        }, done -> {
            if (view != null) view.finish();
        });
    }
}
