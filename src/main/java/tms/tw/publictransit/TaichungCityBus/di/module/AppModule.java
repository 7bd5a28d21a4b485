package tms.tw.publictransit.TaichungCityBus.di.module;

import dagger.Module;
import dagger.Provides;

import tms.tw.publictransit.TaichungCityBus.R;
import tms.tw.publictransit.TaichungCityBus.data.manager.DataManager;
import tms.tw.publictransit.TaichungCityBus.room.BusDatabase;

/** What the app gives every screen's component: its database and the preset favourite categories. */
@Module
public class AppModule {
    /**
     * Not scoped, so each injection calls getInstance. DataManager.init must have run first.
     */
    @Provides
    BusDatabase provideDatabase() {
        return BusDatabase.getInstance(DataManager.getContext());
    }

    /** The names of the preset favourite categories, stored when there are no categories yet. */
    @Provides
    String[] provideDefaultCategories() {
        // Read from the resources at injection time, so the names follow the locale of that
        // moment.
        return DataManager.getContext().getResources().getStringArray(R.array.default_favorite_category);
    }
}
