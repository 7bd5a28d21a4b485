/*
 * Connects BikeStationActivity's annotated fields to its layout. The constructor finds the
 * toolbar, map, tab and list views under the given root, casts each one to its field type, and
 * fills the title from resources. Utils.findRequiredViewAsType fails if an id is missing or of the
 * wrong type. unbind clears the view fields and the stored target, so the same binding cannot be
 * unbound twice.
 */
package maxwin.com.busapp.activity.bike;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.maps.MapView;
import com.google.android.material.tabs.TabLayout;

import tms.tw.publictransit.TaichungCityBus.R;

public class BikeStationActivity_ViewBinding implements Unbinder {
    private BikeStationActivity target;

    public BikeStationActivity_ViewBinding(BikeStationActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.activity_bikes_toolbar, "field 'toolbar'", Toolbar.class);
        target.mapView = Utils.findRequiredViewAsType(source, R.id.activity_bikes_mapView, "field 'mapView'", MapView.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.activity_bikes_tab_layout, "field 'tabLayout'", TabLayout.class);
        target.bikeList = Utils.findRequiredViewAsType(source, R.id.activity_bikes_list, "field 'bikeList'", RecyclerView.class);

        Context context = source.getContext();
        Resources res = context.getResources();
        // The title comes from the context's resources rather than from a view, so it needs no id
        // lookup.
        target.title = res.getString(R.string.ibike);
    }

    @Override
    public void unbind() {
        BikeStationActivity target = this.target;
        // A second unbind on the same binding throws, because the target was set to null the first
        // time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        // Only the view references are cleared; the title string stays in the activity.
        target.toolbar = null;
        target.mapView = null;
        target.tabLayout = null;
        target.bikeList = null;
    }
}
