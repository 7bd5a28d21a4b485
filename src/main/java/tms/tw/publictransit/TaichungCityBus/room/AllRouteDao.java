/*
 * Declares the queries on the AllRoute route list: bulk insert, listing by seq then id, lookup by
 * Xno, and clearing every row.
 */
package tms.tw.publictransit.TaichungCityBus.room;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface AllRouteDao {
    @Insert
    void insertAll(List<BusRoute> routes);

    @Query("SELECT * FROM AllRoute ORDER BY seq, id")
    List<BusRoute> getAll();

    @Query("SELECT * FROM AllRoute WHERE Xno = :routeId LIMIT 1")
    BusRoute find(String routeId);

    @Query("DELETE FROM AllRoute")
    void deleteAll();
}
