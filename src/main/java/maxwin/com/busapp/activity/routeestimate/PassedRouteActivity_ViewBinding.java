/*
 * Binds the activity's toolbar, map and list by id to its fields when it is created, and sets them
 * to null again on unbind.
 */
package maxwin.com.busapp.activity.routeestimate;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.maps.MapView;

import tms.tw.publictransit.TaichungCityBus.R;

/** Binds the activity's toolbar, map and route list by id. */
public class PassedRouteActivity_ViewBinding implements Unbinder {
    private PassedRouteActivity target;

    public PassedRouteActivity_ViewBinding(PassedRouteActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the layout lacks the id or the view has another type;
        // the quoted field name appears in that error.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.mapView = Utils.findRequiredViewAsType(source, R.id.map, "field 'mapView'", MapView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        PassedRouteActivity target = this.target;
        // A second unbind throws, because target is set to null the first time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.mapView = null;
        target.recyclerView = null;
    }
}
