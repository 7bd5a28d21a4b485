package tms.tw.publictransit.TaichungCityBus;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The favourite stops of the earlier store (Favorite.db), which StartUp moves once into
 * _Favorite_new. Keys 0 to 6: route name, route id, stop id, stop name, stop coordinates,
 * go/back, route type.
 */
public class _Favorite {
    /**
     * The query returns columns in this order, so column i becomes key i.
     */
    static final String[] COLUMNS = {"RouteName", "RouteID", "StopID", "StopName", "StopCoor", "GoBack", "RouteType"};

    public static ArrayList<HashMap<Integer, Object>> StoreDatas = new ArrayList<HashMap<Integer, Object>>();

    /**
     * Rebuilds the list from the database, creating the table first so a fresh install reads zero
     * rows.
     */
    public static void ReadDb(Context context) {
        // A new list on each call, so a failed read leaves it empty rather than holding the
        // previous rows.
        StoreDatas = new ArrayList<HashMap<Integer, Object>>();
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = context.openOrCreateDatabase("Favorite.db", Context.MODE_PRIVATE, null);
            // For example: CREATE TABLE IF NOT EXISTS FavDatas(RouteName TEXT,...,RouteType TEXT);
            db.execSQL("CREATE TABLE IF NOT EXISTS FavDatas(" + String.join(" TEXT,", COLUMNS) + " TEXT);");
            c = db.query("FavDatas", COLUMNS, null, null, null, null, null);
            while (c.moveToNext()) {
                HashMap<Integer, Object> data = new HashMap<Integer, Object>();
                for (int i = 0; i < COLUMNS.length; i++) {
                    data.put(i, c.getString(i));
                }
                StoreDatas.add(data);
            }
        } catch (Exception e) {
            // a database that cannot be read leaves the favourites unread
        } finally {
            // The cursor is closed before its database.
            if (c != null)
                c.close();
            if (db != null)
                db.close();
        }
    }
}
