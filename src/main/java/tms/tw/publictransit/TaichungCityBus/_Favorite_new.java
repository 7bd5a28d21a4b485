/*
 * Keeps the favourites in a SQLite table and in the static StoreDatas list together: ReadDb
 * rebuilds the list from the table, and AddData, DelData, Update and DeleteGroupData change the
 * table first and then the matching map. The duplicate check and the row lookups use the list, so
 * ReadDb has to run before them. Each call opens the database, runs its statements and closes it
 * again, and results come back as ReturnCode values instead of exceptions.
 */
package tms.tw.publictransit.TaichungCityBus;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The favourite stops in FavoriteNew.db, kept in a static list mirrored from its table. Keys 0 to
 * 6 as in _Favorite, 7 the group ids such as "A0A,A1A", 8 the widget flag "0"/"1", 9 the row id;
 * ReadDb adds 12, the arrival text, blank, and 13, its colour code, "0", until a screen fills them.
 * Changes are made to the maps of the list in place, so keys that screens add stay.
 */
public class _Favorite_new {

    /**
     * Success and Failed report the write; AddData gives IsAvile for a stored duplicate; DelData
     * and Update give NotAvile when there is no row id or no favourite with it.
     */
    public enum ReturnCode {
        Success, Failed, IsAvile, NotAvile
    }

    /**
     * Column order sets the map keys: index i of this array is key i, and the rowid selected after
     * them becomes key 9.
     */
    static final String[] COLUMNS = {"RouteName", "RouteID", "StopID", "StopName", "StopCoor", "GoBack", "RouteType", "Groups", "Widget"};

    public static ArrayList<HashMap<Integer, Object>> StoreDatas = new ArrayList<HashMap<Integer, Object>>();

    private static SQLiteDatabase open(Context context) {
        SQLiteDatabase db = context.openOrCreateDatabase("FavoriteNew.db", Context.MODE_PRIVATE, null);
        // CREATE TABLE IF NOT EXISTS creates the table on the first open and leaves an existing
        // one as it is.
        db.execSQL("CREATE TABLE IF NOT EXISTS FavDatas(" + String.join(" TEXT,", COLUMNS) + " TEXT);");
        return db;
    }

    public static void ReadDb(Context context) {
        StoreDatas = new ArrayList<HashMap<Integer, Object>>();
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = open(context);
            // Selecting rowid last puts it at cursor column 9, which the loop up to COLUMNS.length
            // includes.
            c = db.rawQuery("SELECT " + String.join(",", COLUMNS) + ",rowid FROM FavDatas", null);
            while (c.moveToNext()) {
                HashMap<Integer, Object> data = new HashMap<Integer, Object>();
                for (int i = 0; i <= COLUMNS.length; i++) {
                    data.put(i, c.getString(i));
                }
                data.put(12, "");
                data.put(13, "0");
                StoreDatas.add(data);
            }
        } catch (Exception e) {
            // A read error is logged and leaves the list with the rows read so far.
            Log.e("Favorite", String.valueOf(e.getMessage()));
        } finally {
            if (c != null)
                c.close();
            if (db != null)
                db.close();
        }
    }

    /**
     * Returns IsAvile without writing when the same stop of the same route and direction is stored.
     */
    public static ReturnCode AddData(Context context, HashMap<Integer, Object> data) {
        for (HashMap<Integer, Object> stored : StoreDatas) {
            // Duplicates are matched against the list only, on route id, stop id, direction and
            // route type; a key missing from data compares as the text null.
            if (stored.get(1).equals(String.valueOf(data.get(1))) && stored.get(2).equals(String.valueOf(data.get(2)))
                    && stored.get(5).equals(String.valueOf(data.get(5))) && stored.get(6).equals(String.valueOf(data.get(6)))) {
                return ReturnCode.IsAvile;
            }
        }
        SQLiteDatabase db = null;
        try {
            db = open(context);
            HashMap<Integer, Object> row = new HashMap<Integer, Object>();
            ContentValues values = new ContentValues();
            for (int i = 0; i < COLUMNS.length; i++) {
                Object value = data.get(i);
                // A missing value is stored as empty text, except the widget flag, which becomes
                // 0, so new favourites start off the widget.
                row.put(i, value == null ? (i == 8 ? "0" : "") : value.toString());
                values.put(COLUMNS[i], (String) row.get(i));
            }
            // insertOrThrow returns the new rowid, kept as key 9 so DelData and Update can find
            // this row; an insert error reaches the catch and returns Failed before the list
            // changes.
            row.put(9, String.valueOf(db.insertOrThrow("FavDatas", null, values)));
            StoreDatas.add(row);
            return ReturnCode.Success;
        } catch (Exception e) {
            Log.e("Favorite", String.valueOf(e.getMessage()));
            return ReturnCode.Failed;
        } finally {
            if (db != null)
                db.close();
        }
    }

    /**
     * Deletes the favourite whose row id is key 9 of data.
     */
    public static ReturnCode DelData(Context context, HashMap<Integer, Object> data) {
        Object id = data.get(9);
        if (id == null)
            return ReturnCode.NotAvile;
        SQLiteDatabase db = null;
        try {
            db = open(context);
            // The table row goes first; the list then loses the first map with the same row id. An
            // id with no row still gives Success.
            db.delete("FavDatas", "rowid = ?", new String[]{id.toString()});
            for (int i = 0; i < StoreDatas.size(); i++) {
                if (id.toString().equals(StoreDatas.get(i).get(9))) {
                    StoreDatas.remove(i);
                    break;
                }
            }
            return ReturnCode.Success;
        } catch (Exception e) {
            Log.e("Favorite", String.valueOf(e.getMessage()));
            return ReturnCode.Failed;
        } finally {
            if (db != null)
                db.close();
        }
    }

    /**
     * Changes the favourite with row id: "AddGroup" adds the group id value, "DeleteGroup" removes
     * it, "Widget" sets the widget flag to value.
     */
    public static ReturnCode Update(Context context, String id, String value, String mode) {
        for (HashMap<Integer, Object> stored : StoreDatas) {
            if (id.equals(stored.get(9))) {
                // Example: Groups "A0A" with AddGroup "A1A" becomes "A0A,A1A"; an empty Groups
                // splits to one blank entry, dropped here, so adding "A0A" gives "A0A" alone. The
                // set keeps order and holds each id once.
                Set<String> groups = new LinkedHashSet<String>(Arrays.asList(stored.get(7).toString().split(",")));
                groups.remove("");
                switch (mode) {
                    case "AddGroup":
                        groups.add(value);
                        return write(context, stored, 7, String.join(",", groups));
                    case "DeleteGroup":
                        groups.remove(value);
                        return write(context, stored, 7, String.join(",", groups));
                    case "Widget":
                        return write(context, stored, 8, value);
                    default:
                        // An unknown mode writes nothing.
                        return ReturnCode.Failed;
                }
            }
        }
        return ReturnCode.NotAvile;
    }

    /**
     * Removes a deleted group's id from every favourite.
     */
    public static ReturnCode DeleteGroupData(Context context, String group) {
        // The loop walks a copy of the list, and the first failed update stops it with Failed,
        // leaving the favourites changed before it as they are.
        for (HashMap<Integer, Object> stored : new ArrayList<HashMap<Integer, Object>>(StoreDatas)) {
            if (Arrays.asList(stored.get(7).toString().split(",")).contains(group)
                    && Update(context, stored.get(9).toString(), group, "DeleteGroup") != ReturnCode.Success) {
                return ReturnCode.Failed;
            }
        }
        return ReturnCode.Success;
    }

    /**
     * Copies of the favourites shown on the home-screen widget.
     */
    public static ArrayList<HashMap<Integer, Object>> WidgetData() {
        ArrayList<HashMap<Integer, Object>> widget = new ArrayList<HashMap<Integer, Object>>();
        for (HashMap<Integer, Object> stored : StoreDatas) {
            if ("1".equals(stored.get(8))) {
                // Each entry is a new map, so adding or changing its keys leaves StoreDatas
                // unchanged.
                widget.add(new HashMap<Integer, Object>(stored));
            }
        }
        return widget;
    }

    private static ReturnCode write(Context context, HashMap<Integer, Object> stored, int key, String value) {
        SQLiteDatabase db = null;
        try {
            db = open(context);
            ContentValues values = new ContentValues();
            values.put(COLUMNS[key], value);
            db.update("FavDatas", values, "rowid = ?", new String[]{stored.get(9).toString()});
            // The map changes only after the update call returns without error, so on failure the
            // list keeps its old value.
            stored.put(key, value);
            return ReturnCode.Success;
        } catch (Exception e) {
            Log.e("Favorite", String.valueOf(e.getMessage()));
            return ReturnCode.Failed;
        } finally {
            if (db != null)
                db.close();
        }
    }
}
