/*
 * Declares the FavoriteStop operations: insert returning the new id, listing by id, lookup of the
 * newest row matching route, stop and direction, batch update and delete.
 */
package tms.tw.publictransit.TaichungCityBus.room;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface FavoriteStopDao {
    @Insert
    long insert(FavoriteStop stop);

    @Query("SELECT * FROM FavoriteStop ORDER BY id")
    List<FavoriteStop> getAll();

    @Query("SELECT * FROM FavoriteStop WHERE xno = :xno AND sid = :sid AND goBack = :goBack ORDER BY id DESC LIMIT 1")
    FavoriteStop find(int xno, int sid, int goBack);

    @Update
    void update(List<FavoriteStop> stops);

    @Delete
    void delete(FavoriteStop stop);
}
