/*
 * Serves the category editor: load reads the categories, storing the default ones first when none
 * exist, and save applies the editor's deletions, insertions and changes. Both run their database
 * work through FavoriteRepository.run, which does it on a background thread and calls back on the
 * main thread. The view is set and cleared by its screen, and each callback checks it, so a result
 * arriving after detachView is dropped.
 */
package maxwin.com.busapp.activity.favoriteStop;

import java.util.ArrayList;
import java.util.List;

import tms.tw.publictransit.TaichungCityBus.room.BusDatabase;
import tms.tw.publictransit.TaichungCityBus.room.CategoryEntity;
import tms.tw.publictransit.TaichungCityBus.room.FavoriteCategoryDao;
import tms.tw.publictransit.TaichungCityBus.room.FavoriteStop;

/** Loads the favourite categories for the category editor and saves its edits. */
public class CategoryPresenter {
    private final BusDatabase database;
    private final String[] defaultCategories;
    private CategoryView view;

    public CategoryPresenter(BusDatabase database, String[] defaultCategories) {
        this.database = database;
        this.defaultCategories = defaultCategories;
    }

    public void attachView(CategoryView view) {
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
     * Stores the new categories of all, the changed ones and the removal of the deleted ones (whose
     * stops leave them), then closes the editor.
     */
    public void save(List<CategoryEntity> all, List<CategoryEntity> changed, List<? extends SelectableItem> deleted) {
        FavoriteRepository.run(() -> {
            // One transaction, so a failure partway leaves neither the categories nor the stop
            // tags half changed.
            database.runInTransaction(() -> {
                FavoriteCategoryDao dao = database.favoriteCategoryDao();
                List<String> removed = new ArrayList<>();
                for (SelectableItem item : deleted) {
                    dao.delete(item.getData());
                    // Tags hold category ids as decimal strings, so removed ids are kept in that
                    // form for removeAll; deleting id 4 turns tags "2,4,7" into "2,7".
                    removed.add(String.valueOf(item.getData().getId()));
                }
                for (CategoryEntity category : all) {
                    // An id of 0 marks a category added in the editor that is not stored yet.
                    if (category.getId() == 0) dao.insert(category);
                }
                dao.update(changed);
                List<FavoriteStop> stops = database.favoriteStopDao().getAll();
                for (FavoriteStop stop : stops) {
                    List<String> tags = FavoriteRepository.tags(stop);
                    tags.removeAll(removed);
                    // A stop left in no category gets the empty string.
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
