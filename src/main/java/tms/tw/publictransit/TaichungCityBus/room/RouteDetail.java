package tms.tw.publictransit.TaichungCityBus.room;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** A stop of a route in one direction (table RouteDetail), with its position and names. */
@Entity(tableName = "RouteDetail")
public class RouteDetail {
    /**
     * Room assigns the id on insert; a row with id 0 is inserted as a new row.
     */
    @PrimaryKey(autoGenerate = true)
    int id;
    @ColumnInfo(name = "Xno")
    int routeId;
    @ColumnInfo(name = "StopId")
    String stopId;
    Double lat;
    Double lon;
    /**
     * 1 or 2, the values Direction.of reads (2 is BACK, anything else GO).
     */
    int goBack;
    int seq;
    @ColumnInfo(name = "name_zh")
    String name;
    @ColumnInfo(name = "name_en")
    String nameEn;
}
