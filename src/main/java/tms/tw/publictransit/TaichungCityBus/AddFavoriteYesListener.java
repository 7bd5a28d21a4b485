package tms.tw.publictransit.TaichungCityBus;

import android.content.DialogInterface;

import java.util.HashMap;

/**
 * Stores the stop chosen in RealTimeStop as a favourite of the group "All" (A0A) and tells the
 * result with FavoriteArray, indexed by the return code (added, failed, already there).
 */
public class AddFavoriteYesListener implements DialogInterface.OnClickListener {
    private final RealTimeStop stop;

    public AddFavoriteYesListener(RealTimeStop stop) {
        this.stop = stop;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Keys 0 to 8 are the favourite's fields in the order AddData reads them.
        HashMap<Integer, Object> favorite = new HashMap<Integer, Object>();
        favorite.put(0, stop.favoriteRouteName);
        favorite.put(1, stop.favoriteRouteId);
        favorite.put(2, stop.stopInfoMap.get("StopID"));
        favorite.put(3, stop.favoriteStopName);
        // The position is stored as "longitude,latitude".
        favorite.put(4, stop.stopInfoMap.get("Lon") + "," + stop.stopInfoMap.get("Lat"));
        favorite.put(5, stop.stopInfoMap.get("GoBack"));
        favorite.put(6, stop.favoriteType);
        favorite.put(7, "A0A");
        favorite.put(8, "0");
        _Favorite_new.ReadDb(stop);
        // The ordinal of AddData's result indexes favoriteNames, so their orders must match.
        stop.showMessage(stop.favoriteNames[_Favorite_new.AddData(stop, favorite).ordinal()]);
    }
}
