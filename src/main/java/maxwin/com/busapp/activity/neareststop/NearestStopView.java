package maxwin.com.busapp.activity.neareststop;

import bus.data.model.NearbyStop;

import java.util.List;

/** What StopPresenter shows: the stops found around the position. */
public interface NearestStopView {
    /**
     * Gets the stops already sorted. An empty list also stands for a failed request.
     */
    void onStopsLoaded(List<NearbyStop> stops);

    void showLoading();

    void hideLoading();
}
