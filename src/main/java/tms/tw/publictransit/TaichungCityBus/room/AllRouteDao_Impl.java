/*
 * Runs the AllRoute queries against a RoomDatabase. Each write is wrapped in its own transaction,
 * and both reads go through one cursor-mapping helper that builds BusRoute objects by column name.
 * The insertion adapter and the delete statement are built once in the constructor and reused for
 * every call. Read queries are acquired per call and released after their cursor closes. Text
 * columns are bound through FavoriteStopDao_Impl.bindText, so null fields become SQL NULL.
 */
package tms.tw.publictransit.TaichungCityBus.room;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AllRouteDao_Impl implements AllRouteDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<BusRoute> __insertionAdapterOfBusRoute;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public AllRouteDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBusRoute = new EntityInsertionAdapter<BusRoute>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an unset id of 0 into NULL, so SQLite assigns the next id. A nonzero
        // id is inserted as given, and under OR ABORT a clash with an existing id aborts the
        // statement.
        return "INSERT OR ABORT INTO `AllRoute` (`id`,`Xno`,`name_zh`,`name_en`,`description_zh`,`description_en`,`departure_zh`,`departure_en`,`destination_zh`,`destination_en`,`seq`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BusRoute value) {
        // Parameter positions follow the column list in createQuery one by one, so adding a column
        // means changing both together.
        stmt.bindLong(1, value.id);
        FavoriteStopDao_Impl.bindText(stmt, 2, value.routeId);
        FavoriteStopDao_Impl.bindText(stmt, 3, value.routeName);
        FavoriteStopDao_Impl.bindText(stmt, 4, value.routeNameEn);
        FavoriteStopDao_Impl.bindText(stmt, 5, value.description);
        FavoriteStopDao_Impl.bindText(stmt, 6, value.descriptionEn);
        FavoriteStopDao_Impl.bindText(stmt, 7, value.departure);
        FavoriteStopDao_Impl.bindText(stmt, 8, value.departureEn);
        FavoriteStopDao_Impl.bindText(stmt, 9, value.destination);
        FavoriteStopDao_Impl.bindText(stmt, 10, value.destinationEn);
        stmt.bindLong(11, value.seq);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM AllRoute";
      }
    };
  }

  @Override
  public void insertAll(final List<BusRoute> routes) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All routes go into one transaction. If any row fails, the exception skips
      // setTransactionSuccessful, and endTransaction rolls back the rows already inserted, leaving
      // the table as it was.
      __insertionAdapterOfBusRoute.insert(routes);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The shared statement is handed back only after the transaction ends, so the next deleteAll
      // can reuse it.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<BusRoute> getAll() {
    return query(RoomSQLiteQuery.acquire("SELECT * FROM AllRoute ORDER BY seq, id", 0));
  }

  @Override
  public BusRoute find(final String routeId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM AllRoute WHERE Xno = ? LIMIT 1", 1);
    // A null routeId binds NULL, and Xno = NULL never matches in SQL, so find then returns null.
    if (routeId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, routeId);
    }
    final List<BusRoute> _result = query(_statement);
    return _result.isEmpty() ? null : _result.get(0);
  }

  private List<BusRoute> query(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<BusRoute> _result = new ArrayList<BusRoute>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // The constructor takes no id, so the id column is copied in afterwards. Every column is
        // looked up by name, so the column order of SELECT * does not matter.
        final BusRoute _item = new BusRoute(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "Xno")),
            _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "name_zh")), _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "name_en")),
            _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "description_zh")), _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "description_en")),
            _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "departure_zh")), _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "departure_en")),
            _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "destination_zh")), _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "destination_en")),
            _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "seq")));
        _item.id = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "id"));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both the cursor and the pooled query are released even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
