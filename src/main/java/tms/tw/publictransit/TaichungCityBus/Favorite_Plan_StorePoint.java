/*
 * Keeps route-plan favourites in the SQLite table PlanFavDatas of PlanFavorite.db and mirrors them
 * in the static list StoreDatas, where each entry maps keys 0 to 8 to the nine text columns in
 * table order. ReadDb rebuilds the list from the table and creates the table if it is absent.
 * AddData loads the list once per process, rejects an entry whose type and name are already
 * listed, and otherwise inserts the row and appends it to the list. DelData removes the matching
 * rows and one matching list entry. Each method opens and closes the database itself.
 */
package tms.tw.publictransit.TaichungCityBus;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class Favorite_Plan_StorePoint extends Activity {

    public enum ReturnCode {
        Success, Failed, IsAvile, NotAvile
    }

    /**
     * Shared by every caller. ReadDb replaces it with a new list, so a reference kept from before
     * a read no longer sees later additions or deletions.
     */
    public static ArrayList<HashMap<Integer, Object>> StoreDatas = new ArrayList<HashMap<Integer, Object>>();

    /**
     * Becomes true only after a read succeeds, so a failed read is retried by the next AddData.
     */
    private static boolean dbread = false;

    public static void ReadDb(Context context) {
        // A fresh list is assigned before any database work, so a read that throws leaves it empty
        // rather than holding stale entries.
        StoreDatas = new ArrayList<HashMap<Integer, Object>>();
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = context.openOrCreateDatabase(
                    "PlanFavorite.db", Context.MODE_PRIVATE, null);
            // No column is a key, so the table itself allows duplicates; only the type-and-name
            // check in AddData keeps entries apart.
            String createStation = "CREATE TABLE IF NOT EXISTS " + "PlanFavDatas"
                    + "(" + "PlanFavType" + " TEXT," + "PlanFavName" + " TEXT," + "PlanFavNameEn" + " TEXT," + "PlanFavAddress" + " TEXT, " + "PlanFavAddress_en" + " TEXT, " + "PlanFavlon" + " TEXT, " + "PlanFavlat" + " TEXT,"
                    + "PlanFavpx" + " TEXT," + "PlanFavpy" + " TEXT" + ");";
            db.execSQL(createStation);
            // The column order here fixes the map keys: 0 is type, 1 is name, and so on up to 8,
            // matching the insert order in AddData.
            c = db.query("PlanFavDatas", new String[]{"PlanFavType", "PlanFavName", "PlanFavNameEn", "PlanFavAddress", "PlanFavAddress_en",
                            "PlanFavlon", "PlanFavlat", "PlanFavpx", "PlanFavpy"},
                    null, null, null, null, null);

            for (int i = 0; i < c.getCount(); i++) {
                c.moveToPosition(i);
                HashMap<Integer, Object> TDataRaw = new HashMap<Integer, Object>();
                TDataRaw.put(0, c.getString(0));
                TDataRaw.put(1, c.getString(1));
                TDataRaw.put(2, c.getString(2));
                TDataRaw.put(3, c.getString(3));
                TDataRaw.put(4, c.getString(4));
                TDataRaw.put(5, c.getString(5));
                TDataRaw.put(6, c.getString(6));
                TDataRaw.put(7, c.getString(7));
                TDataRaw.put(8, c.getString(8));
                StoreDatas.add(TDataRaw);
            }
            dbread = true;
        } catch (Exception e) {
            // a database that cannot be read leaves the favourites unread
        } finally {
            if (c != null)
                c.close();
            if (db != null)
                db.close();
        }
    }

    public static ReturnCode AddData(Context context, HashMap<Integer, Object> data) {

        // The list is loaded first so that the duplicate check below also sees rows stored in
        // earlier sessions.
        if (!dbread)
            ReadDb(context);

        boolean isExist = false;
        for (HashMap<Integer, Object> srcData : StoreDatas) {
            // compareTo equal to 0 means exact, case-sensitive equality, so type "Home" with name
            // "A" and type "Home" with name "a" are both kept.
            if (((String) srcData.get(0)).compareTo((String) data.get(0)) == 0) {
                if (((String) srcData.get(1)).compareTo((String) data.get(1)) == 0) {
                    isExist = true;
                    break;
                }
            }
        }
        if (isExist) {
            return ReturnCode.IsAvile;
        }

        SQLiteDatabase db = null;
        try {
            db = context.openOrCreateDatabase(
                    "PlanFavorite.db", Context.MODE_PRIVATE, null);

            // values are bound as text; a missing value is stored as "null"
            db.execSQL("insert into PlanFavDatas(PlanFavType,PlanFavName, PlanFavNameEn, PlanFavAddress, PlanFavAddress_en, PlanFavlon,PlanFavlat,PlanFavpx,PlanFavpy) Values(?,?,?,?,?,?,?,?,?);",
                    new Object[]{String.valueOf((String) data.get(0)), String.valueOf((String) data.get(1)), String.valueOf((String) data.get(2)),
                    String.valueOf((String) data.get(3)), String.valueOf((String) data.get(4)), String.valueOf((String) data.get(5)),
                    String.valueOf((String) data.get(6)), String.valueOf((String) data.get(7)), String.valueOf((String) data.get(8))});

            HashMap<Integer, Object> TDataRaw = new HashMap<Integer, Object>();
            TDataRaw.put(0, (String) data.get(0));
            TDataRaw.put(1, (String) data.get(1));
            TDataRaw.put(2, (String) data.get(2));
            TDataRaw.put(3, (String) data.get(3));
            TDataRaw.put(4, (String) data.get(4));
            TDataRaw.put(5, (String) data.get(5));
            TDataRaw.put(6, (String) data.get(6));
            TDataRaw.put(7, (String) data.get(7));
            TDataRaw.put(8, (String) data.get(8));
            // This is reached only after execSQL returns, so a failed insert leaves the list
            // unchanged and returns Failed.
            StoreDatas.add(TDataRaw);

            return ReturnCode.Success;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Favorite", e.getMessage());
            return ReturnCode.Failed;
        } finally {
            if (db != null)
                db.close();
        }
    }

    /**
     * Deletes the rows with the entry's type and name, and the first list entry with both, as
     * AddData tells entries apart by the two.
     */
    public static ReturnCode DelData(Context context, HashMap<Integer, Object> data) {
        SQLiteDatabase db = null;
        try {
            db = context.openOrCreateDatabase(
                    "PlanFavorite.db", Context.MODE_PRIVATE, null);
            // Every row with this type and name is deleted, but the loop below removes only the
            // first matching list entry.
            db.execSQL("delete from PlanFavDatas where PlanFavType = ? and PlanFavName = ?;",
                    new Object[]{String.valueOf((String) data.get(0)), String.valueOf((String) data.get(1))});
            for (int i = 0; i < StoreDatas.size(); i++) {
                String temp = (String) StoreDatas.get(i).get(0);
                if (temp.compareTo((String) data.get(0)) == 0
                        && ((String) StoreDatas.get(i).get(1)).compareTo((String) data.get(1)) == 0) {
                    StoreDatas.remove(i);
                    break;
                }
            }
            // This returns Success even when no row or entry matched.
            return ReturnCode.Success;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Favorite", e.getMessage());
            return ReturnCode.Failed;
        } finally {
            if (db != null)
                db.close();
        }
    }
}
