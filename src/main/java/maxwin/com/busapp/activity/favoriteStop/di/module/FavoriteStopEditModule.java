/*
 * Dagger module that makes the stop edit screen's StopPresenter and FavoriteStopEditAdapter; being
 * unscoped, each request gets a new one, while the database and default names come from the
 * component's other modules.
 */
package maxwin.com.busapp.activity.favoriteStop.di.module;

import dagger.Module;
import dagger.Provides;

import maxwin.com.busapp.activity.favoriteStop.FavoriteStopEditAdapter;
import maxwin.com.busapp.activity.favoriteStop.StopPresenter;
import tms.tw.publictransit.TaichungCityBus.room.BusDatabase;

@Module
public class FavoriteStopEditModule {
    @Provides
    StopPresenter providePresenter(BusDatabase database, String[] defaultCategories) {
        return new StopPresenter(database, defaultCategories);
    }

    @Provides
    FavoriteStopEditAdapter provideAdapter() {
        return new FavoriteStopEditAdapter();
    }
}
