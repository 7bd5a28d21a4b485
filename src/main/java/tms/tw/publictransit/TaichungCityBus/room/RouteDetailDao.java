package tms.tw.publictransit.TaichungCityBus.room;

import androidx.room.Dao;

/** No screen reads or writes route details yet. */
@Dao
public interface RouteDetailDao {
}
