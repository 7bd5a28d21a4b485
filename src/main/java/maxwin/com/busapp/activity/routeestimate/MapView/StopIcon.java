package maxwin.com.busapp.activity.routeestimate.MapView;

import android.content.Context;

import com.google.android.gms.maps.model.BitmapDescriptor;

import maxwin.com.busapp.activity.neareststop.Map.MarkerIcon;

import tms.tw.publictransit.TaichungCityBus.R;

/** A route stop's map marker: its label over the stop shape, in the accent colour when selected or highlighted. */
public class StopIcon {
    public static BitmapDescriptor create(Context context, Integer iconRes, boolean selected, String label, boolean highlighted) {
        // An iconRes given wins over selected and highlighted. Only without one does the state
        // choose the accent or the secondary oval.
        int background = iconRes != null ? iconRes : selected || highlighted ? R.drawable.oval_accent_24dp : R.drawable.oval_secondary_24dp;
        return MarkerIcon.create(context, background, label);
    }
}
