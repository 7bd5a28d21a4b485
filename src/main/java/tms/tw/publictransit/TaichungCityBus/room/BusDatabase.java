/*
 * Gives access to a single Room database file, BusApp.db, and its four DAOs. getInstance creates
 * the database the first time it is called and returns that same object on every later call.
 */
package tms.tw.publictransit.TaichungCityBus.room;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * The Room database holding the favorite stop, favorite category, route and route detail tables
 */
public abstract class BusDatabase extends RoomDatabase {

    public abstract FavoriteStopDao favoriteStopDao();

    public abstract FavoriteCategoryDao favoriteCategoryDao();

    public abstract AllRouteDao allRouteDao();

    public abstract RouteDetailDao routeDetailDao();

    // single shared instance, created lazily
    private static volatile BusDatabase instance;

    /**
     * Room creates the concrete subclass and opens the file lazily, on first use rather than here.
     */
    private static BusDatabase buildDatabase(Context context) {
        return Room.databaseBuilder(
                context,
                BusDatabase.class,
                "BusApp.db")
                .build();
    }

    /**
     * The method is synchronized, so concurrent first calls build only one database. Only the
     * first caller's context is used; later calls return the existing instance whatever context
     * they pass.
     */
    public static synchronized BusDatabase getInstance(Context context) {
        if (instance == null) {
            instance = BusDatabase.buildDatabase(context);
        }
        return instance;
    }

}
