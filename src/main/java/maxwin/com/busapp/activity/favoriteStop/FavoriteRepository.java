package maxwin.com.busapp.activity.favoriteStop;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.function.Supplier;

import tms.tw.publictransit.TaichungCityBus.room.BusDatabase;
import tms.tw.publictransit.TaichungCityBus.room.CategoryEntity;
import tms.tw.publictransit.TaichungCityBus.room.FavoriteStop;

/** The favourite categories and stops kept in BusDatabase, as the favourite screens read them. */
public class FavoriteRepository {
    /**
     * A single thread runs all favourite work one task at a time, in the order asked.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Runs work on a background thread (Room refuses the main one) and hands its result to done on the main thread. */
    public static <T> void run(Supplier<T> work, Consumer<T> done) {
        // If work throws, done is never called.
        EXECUTOR.execute(() -> {
            T result = work.get();
            // The view may be gone by the time this runs, so done has to check for it.
            MAIN.post(() -> done.accept(result));
        });
    }

    /** The categories in tab order; when there are none yet, the default ones are stored first. */
    public static List<CategoryEntity> loadCategories(BusDatabase database, String[] defaultCategories) {
        // The transaction makes the empty check and the inserting of defaults one step.
        return database.runInTransaction(() -> {
            List<CategoryEntity> categories = database.favoriteCategoryDao().getAll();
            if (!categories.isEmpty()) return categories;
            for (int i = 0; i < defaultCategories.length; i++) {
                CategoryEntity category = new CategoryEntity();
                // Places count from 1. With the defaults "A" and "B", A gets 1 and B gets 2.
                category.setOrder(i + 1);
                category.setName(defaultCategories[i]);
                database.favoriteCategoryDao().insert(category);
            }
            return database.favoriteCategoryDao().getAll();
        });
    }

    /** The ids of the categories that a stop is kept in. */
    public static List<String> tags(FavoriteStop stop) {
        // The result is a new list, so callers may add to it or remove from it.
        List<String> tags = new ArrayList<>();
        // A null tag string gives an empty list, and empty pieces are skipped: "3,,5" gives [3,
        // 5].
        for (String tag : (stop.getTags() == null ? "" : stop.getTags()).split(",")) {
            if (!tag.isEmpty()) tags.add(tag);
        }
        return tags;
    }
}
