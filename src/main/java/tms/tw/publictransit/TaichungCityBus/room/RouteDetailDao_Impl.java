/*
 * Implements the empty route-detail DAO; an instance only holds the database it is constructed
 * with.
 */
package tms.tw.publictransit.TaichungCityBus.room;

import androidx.room.RoomDatabase;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RouteDetailDao_Impl implements RouteDetailDao {
  private final RoomDatabase __db;

  public RouteDetailDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }
}
