/*
 * Binds a NormalViewHolder's route-name and description TextViews from the normal route row
 * layout. unbind later nulls those fields. unbind can run only once: it clears the target first,
 * so a second call throws.
 */
package maxwin.com.busapp.activity.routesearch;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tms.tw.publictransit.TaichungCityBus.R;

public class RouteSearchAdapter$NormalViewHolder_ViewBinding implements Unbinder {
    private RouteSearchAdapter.NormalViewHolder target;

    public RouteSearchAdapter$NormalViewHolder_ViewBinding(RouteSearchAdapter.NormalViewHolder target, View source) {
        this.target = target;

        // The ids must exist in the normal row layout as TextViews, or binding throws with the
        // quoted field name.
        target.routeName = Utils.findRequiredViewAsType(source, R.id.route_search_route_item_textView_routeName, "field 'routeName'", TextView.class);
        target.description = Utils.findRequiredViewAsType(source, R.id.route_search_route_item_textView_description, "field 'description'", TextView.class);
    }

    @Override
    public void unbind() {
        RouteSearchAdapter.NormalViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling the target before the fields is what makes a second unbind throw.
        this.target = null;

        target.routeName = null;
        target.description = null;
    }
}
