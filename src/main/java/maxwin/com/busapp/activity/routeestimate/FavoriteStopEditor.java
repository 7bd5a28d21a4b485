package maxwin.com.busapp.activity.routeestimate;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;

import java.util.List;

import maxwin.com.busapp.activity.favoriteStop.FavoriteStopEditActivity;
import tms.tw.publictransit.TaichungCityBus.room.FavoriteStop;

/**
 * Select mode of the favourite stops: while it is on, the rows of every page show check boxes, and
 * the checked stops can be put into categories or deleted.
 */
public class FavoriteStopEditor {
    public enum Mode { normal, select }

    /** The mode the rows are drawn in. */
    public static Mode currentMode = Mode.normal;

    /** Opens the stop edit screen with the stops, as the route screen's stop menu does. */
    static void putIntoCategories(Context context, List<FavoriteStop> stops) {
        Intent intent = new Intent(context, FavoriteStopEditActivity.class);
        // The stops travel as JSON under "selected".
        intent.putExtra("selected", new Gson().toJson(stops));
        context.startActivity(intent);
    }

    /** Deletes the favourite stops, then runs done. */
    static void delete(Context context, List<FavoriteStop> stops, Runnable done) {
        // done is tied only to the last stop's task. It comes after the other deletions only if
        // the tasks finish in order. An empty list never runs done.
        for (int i = 0; i < stops.size(); i++) {
            boolean last = i == stops.size() - 1;
            new FavoriteStop.DeleteTask(() -> {
                if (last) done.run();
            }, context, stops.get(i)).execute();
        }
    }
}
