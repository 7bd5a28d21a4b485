/*
 * Binds the view fields and the meter string of one bike station list row. The constructor finds
 * the rent count, name, update time, distance and return count text views under the row's root
 * view, and it fails through Utils.findRequiredViewAsType if one is missing or is not a TextView.
 * The meter text is read from the row context's resources. unbind clears the five view fields and
 * drops the stored holder. After that a second unbind throws IllegalStateException instead of
 * clearing again.
 */
package maxwin.com.busapp.activity.bike;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tms.tw.publictransit.TaichungCityBus.R;

public class BikeStationAdapter$ViewHolder_ViewBinding implements Unbinder {
    private BikeStationAdapter.ViewHolder target;

    public BikeStationAdapter$ViewHolder_ViewBinding(BikeStationAdapter.ViewHolder target, View source) {
        this.target = target;

        target.tvAvailableRentBikes = Utils.findRequiredViewAsType(source, R.id.bikes_list_item_availableRentBikes, "field 'tvAvailableRentBikes'", TextView.class);
        target.tvStationName = Utils.findRequiredViewAsType(source, R.id.bikes_list_item_stationName, "field 'tvStationName'", TextView.class);
        target.tvUpdateTime = Utils.findRequiredViewAsType(source, R.id.bikes_list_item_updateTime, "field 'tvUpdateTime'", TextView.class);
        target.tvDistance = Utils.findRequiredViewAsType(source, R.id.bikes_list_item_distance, "field 'tvDistance'", TextView.class);
        target.tvAvailableReturnBikes = Utils.findRequiredViewAsType(source, R.id.bikes_list_item_availableReturnBikes, "field 'tvAvailableReturnBikes'", TextView.class);

        Context context = source.getContext();
        Resources res = context.getResources();
        // meter is filled once per holder, and unbind leaves it set.
        target.meter = res.getString(R.string.direction_meter);
    }

    @Override
    public void unbind() {
        BikeStationAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.tvAvailableRentBikes = null;
        target.tvStationName = null;
        target.tvUpdateTime = null;
        target.tvDistance = null;
        target.tvAvailableReturnBikes = null;
    }
}
