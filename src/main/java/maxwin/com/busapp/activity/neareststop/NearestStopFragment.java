/*
 * Base screen that finds bus stops near the user. It keeps the location, radius and time filter in
 * the shared static NearbySearchState and asks StopPresenter to load stops for that location and
 * radius, leaving their display to subclasses through onStopsLoaded and getProgressBar.
 * onViewCreated starts the cycle: it uses the app's known location or the fused client's last
 * location, starts a countdown with a progress-bar animation and subscribes to location updates.
 * onProcessingFinish reloads with the stored location and restarts both. The radius and time
 * dialogs report through onRadiusSelected and onTimeSelected; a new radius triggers a reload,
 * while a new time only re-renders the stops already held in NearbySearchState.
 */
package maxwin.com.busapp.activity.neareststop;

import android.animation.ObjectAnimator;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import bus.data.model.NearbyStop;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.List;

import maxwin.com.busapp.activity.neareststop.Dialog.RadiusSelectDialogFragment;
import maxwin.com.busapp.activity.neareststop.Dialog.TimeSelectDialogFragment;

import tms.tw.publictransit.TaichungCityBus.AppCallbacks;
import tms.tw.publictransit.TaichungCityBus.BaseFragment;
import tms.tw.publictransit.TaichungCityBus.R;
import tms.tw.publictransit.TaichungCityBus.model.remote.BusRepository;
import tms.tw.publictransit.TaichungCityBus.util.CountdownTimers;
import tms.tw.publictransit.TaichungCityBus.utils.location.LocationRequestFactory;

public abstract class NearestStopFragment extends BaseFragment implements NearestStopView, CountdownTimers.CountdownListener, RadiusSelectDialogFragment.RadiusSelectListener, TimeSelectDialogFragment.TimeSelectListener, OnSuccessListener<Location> {

    //region Fields

    @BindString(R.string.neareststop_action_bar_title)
    String title;
    @BindString(R.string.hud_loading) String loadingMsg;
    @BindString(R.string.hud_positioning) protected String positioningMsg;
    @BindString(R.string.neareststop_all) String all;

    //endregion Fields

    @BindView(R.id.nearest_stop_menu_textView_radius)
    TextView tv_radius;
    @BindView(R.id.nearest_stop_menu_textView_time)
    TextView tv_time;

    //region Fields

    /**
     * Stores the received locations and stops further updates.
     */
    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            if (locationResult == null) {
                return;
            }
            for (Location location : locationResult.getLocations()) {
                if (location != null) {
                    NearbySearchState.location = location;
                }
            }
            if (getApp().isLocationReady()) {
                AppCallbacks callbacks = getApp().getCallbacks();
                removeLocationCallback(callbacks.getFusedClient(), this);
            }
        }
    };

    /**
     * Loads the stops around the current location.
     */
    private StopPresenter stopPresenter;


    /**
     * Created in onViewCreated, restarted on each load cycle and cancelled in onDestroyView.
     */
    private CountDownTimer progressTimer;

    //endregion Fields

    //region Constructors

    public NearestStopFragment() {
        // Built once per fragment instance rather than per view, so with setRetainInstance(true)
        // the same presenter survives a configuration change; it is attached to each new view in
        // onViewCreated and detached in onDestroyView.
        stopPresenter = new StopPresenter(BusRepository.getInstance());
    }

    //endregion Constructors

    //region Abstract Methods

    /**
     * Shows the given stops.
     * @param stops The stops to show.
     */
    @Override
    public abstract void onStopsLoaded(List<NearbyStop> stops);
    /**
     * The bar that startProgressAnimation drives from 0 to 1000.
     */
    protected abstract ProgressBar getProgressBar();

    //endregion Abstract Methods

    //region Location Tracking

    private void requestLocationUpdates(FusedLocationProviderClient locationClient) {
        // Without a client nothing is requested, and the location stays whatever NearbySearchState
        // already holds.
        if (locationClient == null) {
            return;
        }

        // Results arrive on the main looper, so locationCallback runs on the UI thread alongside
        // the fragment's other callbacks.
        locationClient.requestLocationUpdates(LocationRequestFactory.create(), locationCallback, Looper.getMainLooper());
    }

    private void removeLocationCallback(FusedLocationProviderClient locationClient, LocationCallback callback) {
        if (locationClient == null) {
            return;
        }
        locationClient.removeLocationUpdates(callback);
    }

    //endregion Location Tracking

    @Override
    public void onStop() {
        super.onStop();

        // Updates are dropped when the fragment stops and are requested again only by a later
        // onViewCreated, not on restart.
        if (getApp().isLocationReady()) {
            AppCallbacks callbacks = getApp().getCallbacks();
            FusedLocationProviderClient client = callbacks.getFusedClient();
            if (client == null) return;
            callbacks.getFusedClient().removeLocationUpdates(locationCallback);
        }
    }

    @Override
    public void onViewCreated(View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Attached first so that results of the loadStops calls below have a view to reach.
        stopPresenter.attachView(this);
        setTitle(title);
        showRadius(NearbySearchState.radius);
        showTime(NearbySearchState.time);
        // The timer is created before the location branch so that onProcessingFinish and
        // onDestroyView find it even when location is not ready.
        progressTimer = CountdownTimers.create(this, requireContext());
        // The loading, countdown, animation and update request all happen only when location is
        // ready; otherwise the screen shows just its title and current filters.
        if (getApp().isLocationReady()) {
            AppCallbacks callbacks = getApp().getCallbacks();
            callbacks.requestLocationPermission(requireActivity());

            Location location = callbacks.getLocation();
            if (location.getLongitude() == 0 && location.getLatitude() == 0) {
                // No usable location yet: ask the client for its last known one.
                FusedLocationProviderClient locationClient = callbacks.getFusedClient();

                if (locationClient != null) {
                    // onSuccess receives the result; a null last location leaves the first load to
                    // a later onProcessingFinish.
                    locationClient.getLastLocation().addOnSuccessListener(this);
                }
            } else {
                NearbySearchState.location = location;
                // Loads straight away with the app's location, the current radius and the sort
                // type from settings.
                stopPresenter.loadStops(location.getLatitude(), location.getLongitude(), NearbySearchState.radius, getApp().getSettings().getSortType());
            }

            progressTimer.start();
            startProgressAnimation();
            requestLocationUpdates(callbacks.getFusedClient());

        }
    }

    @Override
    public void onProcessingFinish() {
        // Reloads only if some location has been stored, but the countdown and animation restart
        // either way, so the cycle keeps running while waiting for a fix.
        if (NearbySearchState.location != null) {
            stopPresenter.loadStops(NearbySearchState.location.getLatitude(), NearbySearchState.location.getLongitude(), NearbySearchState.radius,                    getApp().getSettings().getSortType());
        }
        progressTimer.start();
        startProgressAnimation();
    }

    @Override
    public void onSuccess(Location location) {
        // The last known location can be null; nothing is stored or loaded then.
        if (location == null) {
            return;
        }
        NearbySearchState.location = location;
        stopPresenter.loadStops(location.getLatitude(), location.getLongitude(), NearbySearchState.radius, getApp().getSettings().getSortType());
    }

    private void startProgressAnimation() {
        // Drives the progress property linearly from 0 to 1000 over 30000 ms, about 33 units per
        // second, so the bar sits near 500 after 15 seconds.
        ObjectAnimator anim = ObjectAnimator.ofInt(getProgressBar(), "progress", 0, 1000);
        anim.setDuration(30000L);
        anim.setInterpolator(new LinearInterpolator());
        anim.start();
    }

    @Override
    public void showLoading() {}

    public void showRadius(int meters) {
        tv_radius.setText(getString(R.string.many_meter, meters));
    }

    public void showTime(int minutes) {
        // NearbySearchState.ALL shows the all label; any other value is formatted as minutes, e.g.
        // 20 fills many_min with 20.
        tv_time.setText(minutes == NearbySearchState.ALL ? all : getString(R.string.many_min, minutes));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Keeping the instance across configuration changes preserves stopPresenter, which is
        // created only in the constructor.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The value returned by the superclass call is ignored; rootView is returned instead.
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the countdown and detaches the presenter so neither a timer tick nor a late result
        // reaches a destroyed view.
        progressTimer.cancel();
        stopPresenter.detachView();
    }

    //region View Bindings

    @OnClick
    public void radiusBtnOnclick() {
        // Passing this fragment as both parent and listener lets the dialog's fallback cast of
        // getParentFragment() succeed after recreation; the same holds for the time dialog below.
        RadiusSelectDialogFragment.newInstance(this, this);
    }
    @OnClick
    public void timeBtnOnclick() {
        TimeSelectDialogFragment.newInstance(this, this);
    }
    @Override
    public void onTimeSelected(int minutes) {
        NearbySearchState.time = minutes;
        showTime(minutes);

        // No new request is made: the cached stops go to onStopsLoaded again so the subclass can
        // redraw them under the new time, and nothing is redrawn while stops is null.
        if (NearbySearchState.stops != null) {
            onStopsLoaded(NearbySearchState.stops);
        }
    }
    @Override
    public void onRadiusSelected(int meters) {
        NearbySearchState.radius = meters;
        showRadius(meters);

        // A new radius needs fresh data, so stops are reloaded when a location is known; without
        // one only the label changes, and the countdown is not restarted here.
        if (NearbySearchState.location != null) {
            stopPresenter.loadStops(NearbySearchState.location.getLatitude(), NearbySearchState.location.getLongitude(), meters, getApp().getSettings().getSortType());
        }
    }

    @Override
    public void hideLoading() {}

    //endregion View Bindings
}
