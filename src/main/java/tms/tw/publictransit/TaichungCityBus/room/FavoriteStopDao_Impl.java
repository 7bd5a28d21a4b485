/*
 * Runs the FavoriteStop operations against a RoomDatabase. Insert and update share bindColumns,
 * because both statements list the eleven columns in the same order; the update then appends the
 * id once more as its WHERE key. Each write commits in its own transaction. getAll and find both
 * go through one query helper that looks up column indexes once and fills each row with
 * FavoriteStop.set. The static bindText is also used by the route and category DAOs to bind their
 * text columns.
 */
package tms.tw.publictransit.TaichungCityBus.room;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FavoriteStopDao_Impl implements FavoriteStopDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<FavoriteStop> __insertionAdapterOfFavoriteStop;

  private final EntityDeletionOrUpdateAdapter<FavoriteStop> __deletionAdapterOfFavoriteStop;

  private final EntityDeletionOrUpdateAdapter<FavoriteStop> __updateAdapterOfFavoriteStop;

  public FavoriteStopDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFavoriteStop = new EntityInsertionAdapter<FavoriteStop>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an unsaved stop's id of 0 into NULL, so SQLite generates it. Nothing
        // here checks for an existing stop with the same route, stop and direction, so duplicates
        // can be stored.
        return "INSERT OR ABORT INTO `FavoriteStop` (`id`,`xno`,`sid`,`goBack`,`tags`,`stopName`,`stopName_en`,`routeName`,`routeName_en`,`destination`,`destination_en`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FavoriteStop value) {
        bindColumns(stmt, value);
      }
    };
    this.__deletionAdapterOfFavoriteStop = new EntityDeletionOrUpdateAdapter<FavoriteStop>(__db) {
      @Override
      public String createQuery() {
        // Deletion keys on id alone, so the other fields of the passed stop need not match the
        // stored row.
        return "DELETE FROM `FavoriteStop` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FavoriteStop value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfFavoriteStop = new EntityDeletionOrUpdateAdapter<FavoriteStop>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `FavoriteStop` SET `id` = ?,`xno` = ?,`sid` = ?,`goBack` = ?,`tags` = ?,`stopName` = ?,`stopName_en` = ?,`routeName` = ?,`routeName_en` = ?,`destination` = ?,`destination_en` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FavoriteStop value) {
        bindColumns(stmt, value);
        // Position 12 is the WHERE id. Positions 1 to 11 come from bindColumns, id first, so the
        // row keeps its id.
        stmt.bindLong(12, value.getId());
      }
    };
  }

  // Positions 1 to 11 follow the column list of both the insert and the update statements, so
  // adding a column means changing both queries and this method together.
  private static void bindColumns(SupportSQLiteStatement stmt, FavoriteStop value) {
    stmt.bindLong(1, value.getId());
    stmt.bindLong(2, value.getRouteNo());
    stmt.bindLong(3, value.getStopId());
    stmt.bindLong(4, value.getGoBack());
    bindText(stmt, 5, value.getTags());
    bindText(stmt, 6, value.getStopName());
    bindText(stmt, 7, value.getStopNameEn());
    bindText(stmt, 8, value.getRouteName());
    bindText(stmt, 9, value.getRouteNameEn());
    bindText(stmt, 10, value.getDestination());
    bindText(stmt, 11, value.getDestinationEn());
  }

  // Binds SQL NULL for a null string instead of passing null to bindString. AllRouteDao_Impl and
  // FavoriteCategoryDao_Impl bind their text columns through this too.
  static void bindText(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  @Override
  public long insert(final FavoriteStop stop) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new row id, which InsertTask writes back into the stop.
      long _result = __insertionAdapterOfFavoriteStop.insertAndReturnId(stop);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final List<FavoriteStop> stops) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All stops in the list are updated in one transaction; an exception rolls back the ones
      // already written.
      __updateAdapterOfFavoriteStop.handleMultiple(stops);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final FavoriteStop stop) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfFavoriteStop.handle(stop);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<FavoriteStop> getAll() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM FavoriteStop ORDER BY id", 0);
    return query(_statement);
  }

  @Override
  public FavoriteStop find(final int xno, final int sid, final int goBack) {
    // ORDER BY id DESC LIMIT 1 picks the newest match: with rows of ids 4 and 9 for the same
    // route, stop and direction, find returns id 9; with no match it returns null.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM FavoriteStop WHERE xno = ? AND sid = ? AND goBack = ? ORDER BY id DESC LIMIT 1", 3);
    _statement.bindLong(1, xno);
    _statement.bindLong(2, sid);
    _statement.bindLong(3, goBack);
    final List<FavoriteStop> _result = query(_statement);
    return _result.isEmpty() ? null : _result.get(0);
  }

  private List<FavoriteStop> query(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up once before the loop, and a missing column throws rather than
      // reading the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfXno = CursorUtil.getColumnIndexOrThrow(_cursor, "xno");
      final int _cursorIndexOfSid = CursorUtil.getColumnIndexOrThrow(_cursor, "sid");
      final int _cursorIndexOfGoBack = CursorUtil.getColumnIndexOrThrow(_cursor, "goBack");
      final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      final int _cursorIndexOfStopName = CursorUtil.getColumnIndexOrThrow(_cursor, "stopName");
      final int _cursorIndexOfStopNameEn = CursorUtil.getColumnIndexOrThrow(_cursor, "stopName_en");
      final int _cursorIndexOfRouteName = CursorUtil.getColumnIndexOrThrow(_cursor, "routeName");
      final int _cursorIndexOfRouteNameEn = CursorUtil.getColumnIndexOrThrow(_cursor, "routeName_en");
      final int _cursorIndexOfDestination = CursorUtil.getColumnIndexOrThrow(_cursor, "destination");
      final int _cursorIndexOfDestinationEn = CursorUtil.getColumnIndexOrThrow(_cursor, "destination_en");
      final List<FavoriteStop> _result = new ArrayList<FavoriteStop>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final FavoriteStop _item = new FavoriteStop();
        _item.set(_cursor.getInt(_cursorIndexOfId), _cursor.getInt(_cursorIndexOfXno), _cursor.getInt(_cursorIndexOfSid),
            _cursor.getInt(_cursorIndexOfGoBack), _cursor.getString(_cursorIndexOfTags), _cursor.getString(_cursorIndexOfStopName),
            _cursor.getString(_cursorIndexOfStopNameEn), _cursor.getString(_cursorIndexOfRouteName),
            _cursor.getString(_cursorIndexOfRouteNameEn), _cursor.getString(_cursorIndexOfDestination),
            _cursor.getString(_cursorIndexOfDestinationEn));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even if a row fails to map.
      _cursor.close();
      _statement.release();
    }
  }
}
