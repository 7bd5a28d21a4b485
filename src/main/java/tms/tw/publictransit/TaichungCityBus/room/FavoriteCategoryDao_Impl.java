/*
 * Runs the FavoriteCategory operations against a RoomDatabase. The constructor builds one
 * insertion adapter and two adapters keyed on id, one for delete and one for update, and every
 * call reuses them. Each write runs inside its own transaction, which commits only if the adapter
 * call returns normally. getAll maps every row to a CategoryEntity through its setters, with
 * column indexes looked up once before the loop.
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
public final class FavoriteCategoryDao_Impl implements FavoriteCategoryDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CategoryEntity> __insertionAdapterOfCategoryEntity;

  private final EntityDeletionOrUpdateAdapter<CategoryEntity> __deletionAdapterOfCategoryEntity;

  private final EntityDeletionOrUpdateAdapter<CategoryEntity> __updateAdapterOfCategoryEntity;

  public FavoriteCategoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCategoryEntity = new EntityInsertionAdapter<CategoryEntity>(__db) {
      @Override
      public String createQuery() {
        // An id of 0, as on a freshly built CategoryEntity, becomes NULL through nullif, so SQLite
        // picks the id.
        return "INSERT OR ABORT INTO `FavoriteCategory` (`id`,`seq`,`categoryName`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CategoryEntity value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getOrder());
        FavoriteStopDao_Impl.bindText(stmt, 3, value.getName());
      }
    };
    this.__deletionAdapterOfCategoryEntity = new EntityDeletionOrUpdateAdapter<CategoryEntity>(__db) {
      @Override
      public String createQuery() {
        // Only the id is bound, so a category must carry the id it was stored with; its seq and
        // name are ignored here.
        return "DELETE FROM `FavoriteCategory` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CategoryEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfCategoryEntity = new EntityDeletionOrUpdateAdapter<CategoryEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `FavoriteCategory` SET `id` = ?,`seq` = ?,`categoryName` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CategoryEntity value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getOrder());
        FavoriteStopDao_Impl.bindText(stmt, 3, value.getName());
        // The id is bound both as the new value and as the WHERE key, so an update never moves a
        // row to another id. An entity whose id matches no row changes nothing.
        stmt.bindLong(4, value.getId());
      }
    };
  }

  @Override
  public long insert(final CategoryEntity category) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfCategoryEntity.insertAndReturnId(category);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final List<CategoryEntity> categories) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every category in the list is written in one transaction, so when tabs are reordered
      // either all new seq values land or, on an exception, none do.
      __updateAdapterOfCategoryEntity.handleMultiple(categories);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final CategoryEntity category) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfCategoryEntity.handle(category);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<CategoryEntity> getAll() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM FavoriteCategory ORDER BY seq, id", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "seq");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryName");
      // Rows come sorted by seq, with id breaking ties: seq 0 with ids 5 and 2, then seq 1 with id
      // 1, come back as ids 2, 5, 1.
      final List<CategoryEntity> _result = new ArrayList<CategoryEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final CategoryEntity _item = new CategoryEntity();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setOrder(_cursor.getInt(_cursorIndexOfOrder));
        _item.setName(_cursor.getString(_cursorIndexOfName));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
