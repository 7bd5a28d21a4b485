/*
 * Binds an ActiveViewHolder's route-name and description TextViews from the active-route row
 * layout. unbind later nulls those fields. unbind can run only once: it clears the target before
 * the fields, so a second call throws.
 */
package maxwin.com.busapp.activity.routesearch;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tms.tw.publictransit.TaichungCityBus.R;

public class RouteSearchAdapter$ActiveViewHolder_ViewBinding implements Unbinder {
    private RouteSearchAdapter.ActiveViewHolder target;

    public RouteSearchAdapter$ActiveViewHolder_ViewBinding(RouteSearchAdapter.ActiveViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws, naming the field, if the row lacks this id or the view is
        // not a TextView, so a layout mismatch fails as soon as the holder is built.
        target.routeName = Utils.findRequiredViewAsType(source, R.id.route_search_route_activity_item_textView_routeName, "field 'routeName'", TextView.class);
        target.description = Utils.findRequiredViewAsType(source, R.id.route_search_route_activity_item_textView_description, "field 'description'", TextView.class);
    }

    @Override
    public void unbind() {
        RouteSearchAdapter.ActiveViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the reference first makes any repeat call fail the null check above.
        this.target = null;

        target.routeName = null;
        target.description = null;
    }
}
