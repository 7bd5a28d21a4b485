/*
 * Fills a NearStationEstModel.Holder's four required TextViews (estimate, route name, stop name,
 * destination) by id from an item view, and clears them and the target on unbind.
 * Utils.findRequiredViewAsType throws if a view id is missing or of the wrong type, naming the
 * field in its message. A second unbind throws IllegalStateException because the target is already
 * null.
 */
package maxwin.com.busapp.activity.metro.epoxy.model;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tms.tw.publictransit.TaichungCityBus.R;

public class NearStationEstModel$Holder_ViewBinding implements Unbinder {
    private NearStationEstModel.Holder target;

    public NearStationEstModel$Holder_ViewBinding(NearStationEstModel.Holder holder, View view) {
        this.target = holder;
        holder.est = Utils.findRequiredViewAsType(view, R.id.textView_est, "field 'est'", TextView.class);
        holder.routeName = Utils.findRequiredViewAsType(view, R.id.textView_routeName, "field 'routeName'", TextView.class);
        holder.stationName = Utils.findRequiredViewAsType(view, R.id.textView_station, "field 'stationName'", TextView.class);
        holder.destination = Utils.findRequiredViewAsType(view, R.id.textView_destination, "field 'destination'", TextView.class);
    }

    @Override
    public void unbind() {
        NearStationEstModel.Holder holder = this.target;
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            holder.est = null;
            holder.routeName = null;
            holder.stationName = null;
            holder.destination = null;
        }
    }
}
