/*
 * Declares the FavoriteCategory operations: insert returning the new row id, listing in tab order
 * (seq, then id), batch update and delete.
 */
package tms.tw.publictransit.TaichungCityBus.room;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface FavoriteCategoryDao {
    @Insert
    long insert(CategoryEntity category);

    @Query("SELECT * FROM FavoriteCategory ORDER BY seq, id")
    List<CategoryEntity> getAll();

    @Update
    void update(List<CategoryEntity> categories);

    @Delete
    void delete(CategoryEntity category);
}
