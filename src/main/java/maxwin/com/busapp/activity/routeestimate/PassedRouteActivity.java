/*
 * Shows one stop on a map and lists the routes passing it, refreshing the list from a GraphQL
 * query on a repeating countdown. The stop id, coordinates and name come from the intent extras in
 * onCreate. Queries start in onResume and again in onProcessingFinish, and each one replaces the
 * previous DisposableObserver in subscription. The observer hands the StationRoutes result to the
 * adapter on the UI thread and creates the adapter on the first result. onPause cancels the timer,
 * so refreshing stops off screen, and the MapView receives the lifecycle calls it needs.
 */
package maxwin.com.busapp.activity.routeestimate;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import graphql.query.PassedRouteQuery;

import com.apollographql.apollo.api.Response;

import io.reactivex.Observable;

import tms.tw.publictransit.TaichungCityBus.BaseActivity;
import tms.tw.publictransit.TaichungCityBus.R;
import tms.tw.publictransit.TaichungCityBus.api.ApiClient;
import tms.tw.publictransit.TaichungCityBus.util.CountdownTimers;

public class PassedRouteActivity extends BaseActivity implements CountdownTimers.CountdownListener, OnMapReadyCallback {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.map)
    MapView mapView;
    @BindView(R.id.list)
    RecyclerView recyclerView;

    int stationId;
    double latitude;
    double longitude;
    String stopName;

    /**
     * Stays null until onMapReady delivers the map.
     */
    GoogleMap googleMap;

    /**
     * Observer of the most recent query, kept so it can be disposed before the next query starts.
     */
    io.reactivex.observers.DisposableObserver subscription;
    PassedRouteAdapter adapter;
    /**
     * Latest query result. It is written in onNext, then read inside the runnable that runs on the
     * UI thread.
     */
    PassedRouteQuery.StationRoutes routes;

    private CountDownTimer refreshTimer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_passed_route;
    }

    public io.reactivex.observers.DisposableObserver createObserver() {
        io.reactivex.observers.DisposableObserver<Response<PassedRouteQuery.Data>> disposable = new io.reactivex.observers.DisposableObserver<Response<PassedRouteQuery.Data>>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable t) {

            }

            @Override
            public void onNext(Response<PassedRouteQuery.Data> response) {
                // The result is stored first and applied on the UI thread, because the
                // RecyclerView and adapter may only be touched there.
                routes = response.data().getStationRoutes();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The first result creates the adapter and attaches it to the list; later
                        // results only replace its routes.
                        if (adapter != null) {
                            adapter.setRoutes(PassedRouteActivity.this.routes);
                        } else {
                            adapter = new PassedRouteAdapter(PassedRouteActivity.this.routes, stopName);
                            recyclerView.setAdapter(adapter);
                        }
                    }
                });
            }
        };
        return disposable;
    }

    public void updateRoutes(final PassedRouteQuery.StationRoutes routes) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras must be present. Missing keys fall back to 0 or "", so the coordinates become 0,
        // 0 if they are not supplied.
        Bundle b = getIntent().getExtras();
        stationId = b.getInt("station_id", 0);
        latitude = b.getDouble("lat", 0);
        longitude = b.getDouble("lon", 0);
        stopName = b.getString("stopName", "");
        b.getInt("sid", 0);
        // MapView needs onCreate forwarded before getMapAsync; onMapReady arrives later.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
        setupRecyclerView();
        setSupportActionBar(toolbar);
        setToolbarTitle(stopName);
        // The timer calls onProcessingFinish; it is paused in onPause and restarted on each refresh.
        refreshTimer = CountdownTimers.create(this,this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    @Override
    protected void onPause() {
        // Cancelling the timer stops onProcessingFinish from firing while paused; onResume starts
        // it again.
        refreshTimer.cancel();
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        updateRoutes(routes);
        // Disposing the earlier observer keeps a late response from an older query from
        // overwriting newer routes.
        if (subscription != null) {
            subscription.dispose();
        }
        Observable<Response<PassedRouteQuery.Data>> call = ApiClient.queryPassedRoutes(stationId);

        io.reactivex.observers.DisposableObserver disposable = createObserver();
        call.subscribeWith(disposable);

        subscription = disposable;
        // Started after the query. When it finishes, onProcessingFinish queries again and restarts
        // it, which loops until onPause.
        refreshTimer.start();
    }

    @Override
    public void onProcessingFinish() {
        // Repeats onResume's query steps without the map and updateRoutes calls.
        if (subscription != null) {
            subscription.dispose();
        }

        Observable<Response<PassedRouteQuery.Data>> call = ApiClient.queryPassedRoutes(stationId);
        io.reactivex.observers.DisposableObserver disposable = createObserver();
        call.subscribeWith(disposable);
        subscription = disposable;
        refreshTimer.start();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored before configureMap, because configureMap reads the UI settings through this
        // field.
        this.googleMap = googleMap;

        configureMap(googleMap);

        // Without either location permission, the method returns before enabling my-location,
        // placing the marker or moving the camera.
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        googleMap.setMyLocationEnabled(true);
        LatLng markerPoint = new LatLng(latitude, longitude);
        googleMap.addMarker(new MarkerOptions().position(markerPoint).title(stopName));
        CameraPosition.Builder setCenter = new CameraPosition.Builder().target(markerPoint);
        // Centers the camera on the stop at zoom 16.
        CameraPosition setZoom = setCenter.zoom(16).build();
        if (googleMap != null) {
            Log.d("PassedRouteActivity", "setOnMyLocationChangeListener  mMap != null");
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(setZoom));
        }

    }

    private void configureMap(GoogleMap googleMap) {
        // Turns off the zoom buttons and the tilt and rotate gestures, and keeps pinch zoom,
        // scrolling, the compass, the my-location button and the map toolbar.
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        UiSettings settings = this.googleMap.getUiSettings();
        settings.setZoomControlsEnabled(false);
        settings.setCompassEnabled(true);
        settings.setMyLocationButtonEnabled(true);
        settings.setMapToolbarEnabled(true);
        settings.setZoomGesturesEnabled(true);
        settings.setScrollGesturesEnabled(true);
        settings.setTiltGesturesEnabled(false);
        settings.setRotateGesturesEnabled(false);
    }
}
