/*
 * Holds one favourite stop row and three small database tasks around it. InsertTask stores a stop
 * and writes the new id back into it. FetchTask looks up the stored row for the same route, stop
 * and direction. DeleteTask removes a row by id. Each task's doInBackground works through the
 * database object it inherits from RoomTask, and onPostExecute hands the result to the caller's
 * callback. Because deletion matches only on id, a stop needs the id set by InsertTask or read
 * back by FetchTask before DeleteTask can remove it.
 */
package tms.tw.publictransit.TaichungCityBus.room;

import android.content.Context;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A favourite stop: a stop (sid) of a route (xno) in one direction (goBack 1 or 2), with its names
 * for both languages and the ids of the categories it is kept in ("tags", comma-separated).
 */
@Entity(tableName = "FavoriteStop")
public class FavoriteStop {
    @PrimaryKey(autoGenerate = true)
    private int id;
    private int xno;
    private int sid;
    private int goBack;
    private String tags;
    private String stopName;
    @ColumnInfo(name = "stopName_en")
    private String stopNameEn;
    private String routeName;
    @ColumnInfo(name = "routeName_en")
    private String routeNameEn;
    private String destination;
    @ColumnInfo(name = "destination_en")
    private String destinationEn;

    /**
     * Used by the DAO, which fills every column, id included, through set.
     */
    FavoriteStop() {
    }

    /**
     * The route number is the same in both languages; the destination is the one the caller shows.
     * The departure and the route's description have no column and are not kept.
     */
    public FavoriteStop(int xno, int sid, int goBack, String stopName, String stopNameEn, String routeName,
                        String destination, String departure, String description) {
        this.xno = xno;
        this.sid = sid;
        this.goBack = goBack;
        this.stopName = stopName;
        this.stopNameEn = stopNameEn;
        this.routeName = routeName;
        // The English route and destination columns receive the same strings as the Chinese ones;
        // only the stop name is kept separately per language.
        this.routeNameEn = routeName;
        this.destination = destination;
        this.destinationEn = destination;
        // A new stop starts in no category.
        this.tags = "";
    }

    public int getId() { return id; }

    public void setId(int id) { this.id = id; }

    /**
     * getRouteId and getRouteNo both return xno, just as getDirection and getGoBack both return
     * goBack.
     */
    public int getRouteId() { return xno; }

    public int getRouteNo() { return xno; }

    public int getStopId() { return sid; }

    /** The stop that the route screen opens on. */
    public int getSelectedItem() { return sid; }

    public int getDirection() { return goBack; }

    public int getGoBack() { return goBack; }

    public String getTags() { return tags; }

    public void setTags(String tags) { this.tags = tags; }

    public String getStopName() { return stopName; }

    public String getStopNameEn() { return stopNameEn; }

    public String getRouteName() { return routeName; }

    public String getRouteNameEn() { return routeNameEn; }

    public String getDestination() { return destination; }

    public String getDestinationEn() { return destinationEn; }

    /**
     * Sets every column at once, id included, in the column order of the table's queries.
     */
    void set(int id, int xno, int sid, int goBack, String tags, String stopName, String stopNameEn, String routeName,
             String routeNameEn, String destination, String destinationEn) {
        this.id = id;
        this.xno = xno;
        this.sid = sid;
        this.goBack = goBack;
        this.tags = tags;
        this.stopName = stopName;
        this.stopNameEn = stopNameEn;
        this.routeName = routeName;
        this.routeNameEn = routeNameEn;
        this.destination = destination;
        this.destinationEn = destinationEn;
    }

    public static class InsertTask extends RoomTask<Void> {
        public interface InsertCallback {
            void onInserted();
        }

        private final InsertCallback callback;
        private final FavoriteStop stop;

        public InsertTask(InsertCallback callback, Context context, FavoriteStop stop) {
            super(context);
            this.callback = callback;
            this.stop = stop;
        }

        @Override
        protected Void doInBackground() {
            // The insert returns the new row id. Storing it on the same object lets that object be
            // passed straight to DeleteTask later.
            stop.setId((int) database.favoriteStopDao().insert(stop));
            return null;
        }

        @Override
        protected void onPostExecute(Void result) { callback.onInserted(); }
    }

    /** Finds the stored favourite of the same route, stop and direction (null when there is none). */
    public static class FetchTask extends RoomTask<FavoriteStop> {
        public interface FetchCallback {
            void onFetched(FavoriteStop stop);
        }

        private final FetchCallback callback;
        private final FavoriteStop stop;

        public FetchTask(FetchCallback callback, Context context, FavoriteStop stop) {
            super(context);
            this.callback = callback;
            this.stop = stop;
        }

        @Override
        protected FavoriteStop doInBackground() {
            // Matching uses route, stop and direction only, not names or tags. When several rows
            // match, the DAO returns the one with the highest id.
            return database.favoriteStopDao().find(stop.xno, stop.sid, stop.goBack);
        }

        @Override
        protected void onPostExecute(FavoriteStop result) { callback.onFetched(result); }
    }

    public static class DeleteTask extends RoomTask<Void> {
        public interface DeleteCallback {
            void onDeleted();
        }

        private final DeleteCallback callback;
        private final FavoriteStop stop;

        public DeleteTask(DeleteCallback callback, Context context, FavoriteStop stop) {
            super(context);
            this.callback = callback;
            this.stop = stop;
        }

        @Override
        protected Void doInBackground() {
            // Only the id is used. A stop that was never inserted or fetched still has id 0, which
            // matches no row inserted through the DAO, since inserting id 0 yields a generated id.
            database.favoriteStopDao().delete(stop);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) { callback.onDeleted(); }
    }
}
