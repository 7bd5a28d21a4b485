/*
 * Dagger module that makes the category editor's CategoryPresenter and
 * FavoriteCategoryEditAdapter; being unscoped, each request gets a new one, while the database and
 * default category names come from the component's other modules.
 */
package maxwin.com.busapp.activity.favoriteStop.di.module;

import dagger.Module;
import dagger.Provides;

import maxwin.com.busapp.activity.favoriteStop.CategoryPresenter;
import maxwin.com.busapp.activity.favoriteStop.FavoriteCategoryEditAdapter;
import tms.tw.publictransit.TaichungCityBus.room.BusDatabase;

@Module
public class FavoriteCategoryEditModule {
    @Provides
    CategoryPresenter providePresenter(BusDatabase database, String[] defaultCategories) {
        return new CategoryPresenter(database, defaultCategories);
    }

    @Provides
    FavoriteCategoryEditAdapter provideAdapter() {
        return new FavoriteCategoryEditAdapter();
    }
}
