package maxwin.com.busapp.activity.bike;

/**
 * Answers go to the view attached last, so attachView comes before loadBikeStations.
 */
public interface BikeStationPresenter {
    void attachView(BikeStationView view);

    /** The bike stations within radius metres of stop stationId of route xno, in language lang ("zh"/"en"). */
    void loadBikeStations(int xno, int stationId, int radius, String lang);

    /** Drops the loads under way: their answers are not shown. */
    void unsubscribe();
}
