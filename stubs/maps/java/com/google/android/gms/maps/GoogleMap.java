// Stand-in for Google Maps (com.google.android.gms.maps), which needs Google Play services.
// Draws nothing: it records markers, polylines, camera moves, listeners and the info window adapter.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private LatLng cameraTarget;
    private float cameraZoom = 2f;
    private CameraUpdate lastCameraUpdate;
    private InfoWindowAdapter infoWindowAdapter;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMapClickListener onMapClickListener;

    GoogleMap() {
    }

    public void setMapType(int type) { mapType = type; }
    public int getMapType() { return mapType; }
    public UiSettings getUiSettings() { return uiSettings; }
    /** Only recorded: the stand-in draws no location dot. */
    public void setMyLocationEnabled(boolean enabled) { myLocationEnabled = enabled; }
    public boolean isMyLocationEnabled() { return myLocationEnabled; }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines);
        polylines.add(polyline);
        return polyline;
    }

    public void clear() {
        markers.clear();
        polylines.clear();
    }

    /**
     * A bounds update always succeeds here and moves only the target to the bounds' centre,
     * keeping the zoom; the real map throws IllegalStateException for newLatLngBounds(bounds,
     * padding) before the map has been laid out.
     */
    public void moveCamera(CameraUpdate update) {
        lastCameraUpdate = update;
        if (update.bounds != null) {
            cameraTarget = update.bounds.getCenter();
        } else {
            cameraTarget = update.target;
            if (!Float.isNaN(update.zoom)) cameraZoom = update.zoom;
        }
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /** Moves at once; the callback's onFinish is posted on the main thread, as after an animation. */
    public void animateCamera(CameraUpdate update, final CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) new Handler(Looper.getMainLooper()).post(callback::onFinish);
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) { infoWindowAdapter = adapter; }
    public void setOnMarkerClickListener(OnMarkerClickListener listener) { onMarkerClickListener = listener; }
    public void setOnMapClickListener(OnMapClickListener listener) { onMapClickListener = listener; }

    // ---- Read-outs for tests (not part of the real API) ----
    public List<Marker> getMarkers() { return Collections.unmodifiableList(new ArrayList<>(markers)); }
    public List<Polyline> getPolylines() { return Collections.unmodifiableList(new ArrayList<>(polylines)); }
    /** Centre of the last camera move (the bounds' centre for a bounds move), null before any move. */
    public LatLng getCameraTarget() { return cameraTarget; }
    public float getCameraZoom() { return cameraZoom; }
    public CameraUpdate getLastCameraUpdate() { return lastCameraUpdate; }
    public InfoWindowAdapter getInfoWindowAdapter() { return infoWindowAdapter; }
    public OnMarkerClickListener getOnMarkerClickListener() { return onMarkerClickListener; }
    public OnMapClickListener getOnMapClickListener() { return onMapClickListener; }
}
