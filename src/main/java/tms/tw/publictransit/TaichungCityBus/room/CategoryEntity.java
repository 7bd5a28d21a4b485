package tms.tw.publictransit.TaichungCityBus.room;

import android.content.Context;
import android.content.res.Configuration;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import tms.tw.publictransit.TaichungCityBus.R;

/** A favourite category (table FavoriteCategory): its name and its place (seq) among the tabs. */
@Entity(tableName = "FavoriteCategory")
public class CategoryEntity {
    @PrimaryKey(autoGenerate = true)
    private int id;
    /**
     * Stored as seq. getAll sorts by seq, then by id, so categories with equal seq keep their
     * creation order.
     */
    @ColumnInfo(name = "seq")
    private int order;
    @ColumnInfo(name = "categoryName")
    private String name;

    public int getId() { return id; }

    void setId(int id) { this.id = id; }

    public int getOrder() { return order; }

    public void setOrder(int order) { this.order = order; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    /** The name shown on the tabs and lists: a default name, stored in either language, in the context's language. */
    public String getDisplayName(Context context) {
        // The defaults in the language the context shows. The entry at the matched index is
        // returned.
        String[] shown = context.getResources().getStringArray(R.array.default_favorite_category);
        // Chinese is tried before English, so a name found in both arrays takes its Chinese index.
        for (Locale locale : new Locale[]{Locale.TRADITIONAL_CHINESE, Locale.ENGLISH}) {
            // the locale alone: the resources of the screens' full configurations may have been set to another language
            Configuration configuration = new Configuration();
            configuration.setLocale(locale);
            // Each language's array must list the defaults in the same order and be no shorter
            // than the shown one. Otherwise the index names another default or runs past the end.
            // For example, a name found at index 1 of the English array is shown as entry 1 of the
            // context's array.
            int index = Arrays.asList(context.createConfigurationContext(configuration).getResources()
                    .getStringArray(R.array.default_favorite_category)).indexOf(name);
            if (index >= 0) return shown[index];
        }
        // A name the user typed, which is in neither array, is shown as stored. This includes
        // null.
        return name;
    }

    /** Loads every category in tab order. */
    public static class LoadRoutesTask extends RoomTask<List<CategoryEntity>> {
        public interface LoadRoutesCallback {
            void onLoaded(List<CategoryEntity> categoryEntities);
        }

        private final LoadRoutesCallback callback;

        public LoadRoutesTask(LoadRoutesCallback callback, Context context) {
            super(context);
            this.callback = callback;
        }

        @Override
        protected List<CategoryEntity> doInBackground() { return database.favoriteCategoryDao().getAll(); }

        @Override
        protected void onPostExecute(List<CategoryEntity> result) { callback.onLoaded(result); }
    }
}
