// Stand-in for Google Maps' MapView (com.google.android.gms.maps), which needs Google Play services.
// A plain view for layouts; after onCreate it hands a recording GoogleMap to onMapReady, as
// SupportMapFragment does. The lifecycle calls the activity forwards are only recorded.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
    private GoogleMap map;
    private boolean created, ready, resumed, destroyed;
    private final List<OnMapReadyCallback> pending = new ArrayList<>();

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBackgroundColor(0xFFE8EEE4);
    }

    public void onCreate(Bundle savedInstanceState) {
        created = true;
        if (!pending.isEmpty()) post();
    }

    public void onResume() { resumed = true; }
    public void onPause() { resumed = false; }
    public void onLowMemory() { }

    public void onDestroy() {
        destroyed = true;
        resumed = false;
        pending.clear();
    }

    /** Calls back directly once the map is ready; before that, posts on the main thread once onCreate has run. */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (ready) {
            callback.onMapReady(map);
            return;
        }
        pending.add(callback);
        if (created && pending.size() == 1) post();
    }

    private void post() {
        new Handler(Looper.getMainLooper()).post(this::deliver);
    }

    private void deliver() {
        if (destroyed || pending.isEmpty()) return;
        if (map == null) map = new GoogleMap();
        ready = true;
        List<OnMapReadyCallback> callbacks = new ArrayList<>(pending);
        pending.clear();
        for (OnMapReadyCallback c : callbacks) c.onMapReady(map);
    }

    // ---- Read-outs for tests (not part of the real API) ----
    /** The map handed to onMapReady, null before that. */
    public GoogleMap getMap() { return map; }
    public boolean isResumed() { return resumed; }
}
