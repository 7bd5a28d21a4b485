/*
 * Implements BusDatabase on Room's runtime. It declares the four tables FavoriteStop,
 * FavoriteCategory, AllRoute and RouteDetail, creates and drops them, checks their shape after
 * migrations, and hands out one DAO object per table. Room calls createOpenHelper and
 * createInvalidationTracker while building the database, and the helper's delegate then receives
 * SQLite create, open and migrate events. The SQL in createAllTables and the column maps in
 * validateMigration describe the same tables, so they must change together with the version number
 * and identity hash.
 */
package tms.tw.publictransit.TaichungCityBus.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class BusDatabase_Impl extends BusDatabase {
  /**
   * Each DAO field is volatile for the double-checked locking in its getter, so a thread that sees
   * a non-null value also sees a fully built object.
   */
  private volatile FavoriteStopDao _favoriteStopDao;

  private volatile FavoriteCategoryDao _favoriteCategoryDao;

  private volatile AllRouteDao _allRouteDao;

  private volatile RouteDetailDao _routeDetailDao;

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow tables and no views are declared, so the tracker watches exactly the four named
    // tables for changes.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Queries that observe these table names are notified after writes to them; a new table must
    // be added to this list to be observed.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "FavoriteStop","FavoriteCategory","AllRoute","RouteDetail");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration configuration) {
    // Schema version 1. Changing any table needs a higher number here and a migration, or Room
    // cannot open existing files. The two hashes passed after the delegate let Room detect a
    // schema change made without raising the version.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Integer columns are NOT NULL, while text and real columns accept NULL. AUTOINCREMENT ids
        // are never reused after rows are deleted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FavoriteStop` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `xno` INTEGER NOT NULL, `sid` INTEGER NOT NULL, `goBack` INTEGER NOT NULL, `tags` TEXT, `stopName` TEXT, `stopName_en` TEXT, `routeName` TEXT, `routeName_en` TEXT, `destination` TEXT, `destination_en` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FavoriteCategory` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `seq` INTEGER NOT NULL, `categoryName` TEXT)");
        // In AllRoute, Xno is stored as TEXT, while RouteDetail stores Xno and FavoriteStop stores
        // xno as INTEGER. Comparisons across these tables depend on SQLite type affinity.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AllRoute` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `Xno` TEXT, `name_zh` TEXT, `name_en` TEXT, `description_zh` TEXT, `description_en` TEXT, `departure_zh` TEXT, `departure_en` TEXT, `destination_zh` TEXT, `destination_en` TEXT, `seq` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RouteDetail` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `Xno` INTEGER NOT NULL, `StopId` TEXT, `lat` REAL, `lon` REAL, `goBack` INTEGER NOT NULL, `seq` INTEGER NOT NULL, `name_zh` TEXT, `name_en` TEXT)");
        // Stores the schema identity hash in a one-row table. On later opens Room compares it with
        // its own and refuses to open on a mismatch.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e885ffce3e52160c6aa40bc9abcafa2b')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Used when Room rebuilds the schema from scratch. All rows in the four tables are lost.
        _db.execSQL("DROP TABLE IF EXISTS `FavoriteStop`");
        _db.execSQL("DROP TABLE IF EXISTS `FavoriteCategory`");
        _db.execSQL("DROP TABLE IF EXISTS `AllRoute`");
        _db.execSQL("DROP TABLE IF EXISTS `RouteDetail`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // Callbacks registered on the builder run after the tables exist; a null list means none
        // were added.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set, and the invalidation tracker is set up on this connection, before user
        // callbacks run, so a callback can already query and trigger change notifications.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
        // Removes the triggers Room uses to sync full-text tables, so they can be recreated to
        // match the migrated schema.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Room calls this after running migrations. Each table's expected columns are built here
        // and compared with what SQLite reports; any difference throws and stops the open.
        final HashMap<String, TableInfo.Column> _columnsFavoriteStop = new HashMap<String, TableInfo.Column>(11);
        // The arguments are name, SQL type, NOT NULL flag and position in the primary key; 1 marks
        // id as the only key column and 0 means not part of the key.
        _columnsFavoriteStop.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsFavoriteStop.put("xno", new TableInfo.Column("xno", "INTEGER", true, 0));
        _columnsFavoriteStop.put("sid", new TableInfo.Column("sid", "INTEGER", true, 0));
        _columnsFavoriteStop.put("goBack", new TableInfo.Column("goBack", "INTEGER", true, 0));
        _columnsFavoriteStop.put("tags", new TableInfo.Column("tags", "TEXT", false, 0));
        _columnsFavoriteStop.put("stopName", new TableInfo.Column("stopName", "TEXT", false, 0));
        _columnsFavoriteStop.put("stopName_en", new TableInfo.Column("stopName_en", "TEXT", false, 0));
        _columnsFavoriteStop.put("routeName", new TableInfo.Column("routeName", "TEXT", false, 0));
        _columnsFavoriteStop.put("routeName_en", new TableInfo.Column("routeName_en", "TEXT", false, 0));
        _columnsFavoriteStop.put("destination", new TableInfo.Column("destination", "TEXT", false, 0));
        _columnsFavoriteStop.put("destination_en", new TableInfo.Column("destination_en", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFavoriteStop = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFavoriteStop = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFavoriteStop = new TableInfo("FavoriteStop", _columnsFavoriteStop, _foreignKeysFavoriteStop, _indicesFavoriteStop);
        // TableInfo.read inspects the live table. equals compares name, columns, foreign keys and
        // indices, so a renamed column or a changed type fails the check.
        final TableInfo _existingFavoriteStop = TableInfo.read(_db, "FavoriteStop");
        if (! _infoFavoriteStop.equals(_existingFavoriteStop)) {
          throw new IllegalStateException("Migration didn't properly handle FavoriteStop(tms.tw.publictransit.TaichungCityBus.room.FavoriteStop).\n"
                  + " Expected:\n" + _infoFavoriteStop + "\n"
                  + " Found:\n" + _existingFavoriteStop);
        }
        // FavoriteCategory has three columns; seq is required and categoryName may be null.
        final HashMap<String, TableInfo.Column> _columnsFavoriteCategory = new HashMap<String, TableInfo.Column>(3);
        _columnsFavoriteCategory.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsFavoriteCategory.put("seq", new TableInfo.Column("seq", "INTEGER", true, 0));
        _columnsFavoriteCategory.put("categoryName", new TableInfo.Column("categoryName", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFavoriteCategory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFavoriteCategory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFavoriteCategory = new TableInfo("FavoriteCategory", _columnsFavoriteCategory, _foreignKeysFavoriteCategory, _indicesFavoriteCategory);
        final TableInfo _existingFavoriteCategory = TableInfo.read(_db, "FavoriteCategory");
        if (! _infoFavoriteCategory.equals(_existingFavoriteCategory)) {
          throw new IllegalStateException("Migration didn't properly handle FavoriteCategory(tms.tw.publictransit.TaichungCityBus.room.FavoriteCategory).\n"
                  + " Expected:\n" + _infoFavoriteCategory + "\n"
                  + " Found:\n" + _existingFavoriteCategory);
        }
        // The eleven AllRoute columns must match the CREATE statement, including Xno typed as
        // TEXT.
        final HashMap<String, TableInfo.Column> _columnsAllRoute = new HashMap<String, TableInfo.Column>(11);
        _columnsAllRoute.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsAllRoute.put("Xno", new TableInfo.Column("Xno", "TEXT", false, 0));
        _columnsAllRoute.put("name_zh", new TableInfo.Column("name_zh", "TEXT", false, 0));
        _columnsAllRoute.put("name_en", new TableInfo.Column("name_en", "TEXT", false, 0));
        _columnsAllRoute.put("description_zh", new TableInfo.Column("description_zh", "TEXT", false, 0));
        _columnsAllRoute.put("description_en", new TableInfo.Column("description_en", "TEXT", false, 0));
        _columnsAllRoute.put("departure_zh", new TableInfo.Column("departure_zh", "TEXT", false, 0));
        _columnsAllRoute.put("departure_en", new TableInfo.Column("departure_en", "TEXT", false, 0));
        _columnsAllRoute.put("destination_zh", new TableInfo.Column("destination_zh", "TEXT", false, 0));
        _columnsAllRoute.put("destination_en", new TableInfo.Column("destination_en", "TEXT", false, 0));
        _columnsAllRoute.put("seq", new TableInfo.Column("seq", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAllRoute = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAllRoute = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAllRoute = new TableInfo("AllRoute", _columnsAllRoute, _foreignKeysAllRoute, _indicesAllRoute);
        final TableInfo _existingAllRoute = TableInfo.read(_db, "AllRoute");
        if (! _infoAllRoute.equals(_existingAllRoute)) {
          throw new IllegalStateException("Migration didn't properly handle AllRoute(tms.tw.publictransit.TaichungCityBus.room.AllRoute).\n"
                  + " Expected:\n" + _infoAllRoute + "\n"
                  + " Found:\n" + _existingAllRoute);
        }
        // RouteDetail coordinates are nullable REAL, while Xno, goBack and seq are required
        // integers.
        final HashMap<String, TableInfo.Column> _columnsRouteDetail = new HashMap<String, TableInfo.Column>(9);
        _columnsRouteDetail.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsRouteDetail.put("Xno", new TableInfo.Column("Xno", "INTEGER", true, 0));
        _columnsRouteDetail.put("StopId", new TableInfo.Column("StopId", "TEXT", false, 0));
        _columnsRouteDetail.put("lat", new TableInfo.Column("lat", "REAL", false, 0));
        _columnsRouteDetail.put("lon", new TableInfo.Column("lon", "REAL", false, 0));
        _columnsRouteDetail.put("goBack", new TableInfo.Column("goBack", "INTEGER", true, 0));
        _columnsRouteDetail.put("seq", new TableInfo.Column("seq", "INTEGER", true, 0));
        _columnsRouteDetail.put("name_zh", new TableInfo.Column("name_zh", "TEXT", false, 0));
        _columnsRouteDetail.put("name_en", new TableInfo.Column("name_en", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRouteDetail = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRouteDetail = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRouteDetail = new TableInfo("RouteDetail", _columnsRouteDetail, _foreignKeysRouteDetail, _indicesRouteDetail);
        final TableInfo _existingRouteDetail = TableInfo.read(_db, "RouteDetail");
        if (! _infoRouteDetail.equals(_existingRouteDetail)) {
          throw new IllegalStateException("Migration didn't properly handle RouteDetail(tms.tw.publictransit.TaichungCityBus.room.RouteDetail).\n"
                  + " Expected:\n" + _infoRouteDetail + "\n"
                  + " Found:\n" + _existingRouteDetail);
        }
      }
    }, "e885ffce3e52160c6aa40bc9abcafa2b", "2bab4b46474a128ea76dc0237e2d7332");
    // The configured factory builds the real SQLite helper with RoomOpenHelper as its callback, so
    // create, upgrade and open events go through the delegate above. The name comes from the
    // builder, here BusApp.db.
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    _sqliteConfigBuilder.name(configuration.name);
    _sqliteConfigBuilder.callback(_openHelper);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because deleting and vacuuming can take a long time.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All four deletes run in one transaction, so a failure partway leaves no table
      // half-cleared.
      super.beginTransaction();
      // DELETE without WHERE does not reset AUTOINCREMENT counters: if FavoriteStop ids reached 7,
      // the next insert after clearing gets 8.
      _db.execSQL("DELETE FROM `FavoriteStop`");
      _db.execSQL("DELETE FROM `FavoriteCategory`");
      _db.execSQL("DELETE FROM `AllRoute`");
      _db.execSQL("DELETE FROM `RouteDetail`");
      super.setTransactionSuccessful();
    } finally {
      // Rolls back unless setTransactionSuccessful was reached, then checkpoints the write-ahead
      // log so freed pages reach the main file.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when the caller still holds an
      // outer one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public FavoriteStopDao favoriteStopDao() {
    // The fast path reads the volatile field without locking. The synchronized re-check stops two
    // racing threads from each building a DAO, so every caller gets the same instance.
    if (_favoriteStopDao != null) {
      return _favoriteStopDao;
    } else {
      synchronized(this) {
        if(_favoriteStopDao == null) {
          _favoriteStopDao = new FavoriteStopDao_Impl(this);
        }
        return _favoriteStopDao;
      }
    }
  }

  @Override
  public FavoriteCategoryDao favoriteCategoryDao() {
    // Follows the same lazy, locked, single-creation pattern as favoriteStopDao.
    if (_favoriteCategoryDao != null) {
      return _favoriteCategoryDao;
    } else {
      synchronized(this) {
        if(_favoriteCategoryDao == null) {
          _favoriteCategoryDao = new FavoriteCategoryDao_Impl(this);
        }
        return _favoriteCategoryDao;
      }
    }
  }

  @Override
  public AllRouteDao allRouteDao() {
    // Follows the same lazy, locked, single-creation pattern; the DAO keeps this database as its
    // owner.
    if (_allRouteDao != null) {
      return _allRouteDao;
    } else {
      synchronized(this) {
        if(_allRouteDao == null) {
          _allRouteDao = new AllRouteDao_Impl(this);
        }
        return _allRouteDao;
      }
    }
  }

  @Override
  public RouteDetailDao routeDetailDao() {
    // Follows the same lazy, locked, single-creation pattern as the other DAO getters.
    if (_routeDetailDao != null) {
      return _routeDetailDao;
    } else {
      synchronized(this) {
        if(_routeDetailDao == null) {
          _routeDetailDao = new RouteDetailDao_Impl(this);
        }
        return _routeDetailDao;
      }
    }
  }
}
