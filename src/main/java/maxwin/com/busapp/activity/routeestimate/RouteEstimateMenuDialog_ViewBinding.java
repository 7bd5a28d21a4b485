/*
 * Connects the stop menu dialog to its layout. The constructor finds the favourite, alarm and
 * passed-route views by id, stores the first two into the dialog's text fields and gives all three
 * debouncing click listeners that call add_favorite, add_boarding_notification and
 * passed_route_click. It keeps its own reference to each view so unbind can remove the listeners,
 * and unbind can run only once.
 */
package maxwin.com.busapp.activity.routeestimate;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tms.tw.publictransit.TaichungCityBus.R;

public class RouteEstimateMenuDialog_ViewBinding implements Unbinder {
    private RouteEstimateMenuDialog target;

    /**
     * Held only so unbind can remove the listeners set in the constructor.
     */
    private View favoriteView;
    private View alarmView;
    private View passedRouteView;

    public RouteEstimateMenuDialog_ViewBinding(final RouteEstimateMenuDialog dialog, View view) {
        this.target = dialog;

        // The quoted text names both the field and the method, and it appears in the error thrown
        // if the view is missing.
        View clickable = Utils.findRequiredView(view, R.id.route_estimate_menu_dialog_textView_favorite, "field 'tv_favorite' and method 'add_favorite'");
        dialog.tv_favorite = Utils.castView(clickable, R.id.route_estimate_menu_dialog_textView_favorite, "field 'tv_favorite'", TextView.class);

        this.favoriteView = clickable;

        // DebouncingOnClickListener ignores clicks that follow another too quickly, so a double
        // tap does not start two actions.
        clickable.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                dialog.add_favorite();
            }
        });

        clickable = Utils.findRequiredView(view, R.id.route_estimate_menu_dialog_textView_alarm, "field 'tv_alarm' and method 'add_boarding_notification'");
        dialog.tv_alarm = Utils.castView(clickable, R.id.route_estimate_menu_dialog_textView_alarm, "field 'tv_alarm'", TextView.class);

        this.alarmView = clickable;

        clickable.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                dialog.add_boarding_notification();
            }
        });

        // The passed-route view has no field in the dialog, so passedRouteView is the only
        // reference kept to it.
        clickable = Utils.findRequiredView(view, R.id.route_estimate_menu_dialog_textView_passed_route, "method 'passed_route_click'");

        this.passedRouteView = clickable;

        clickable.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                dialog.passed_route_click();
            }
        });
    }

    @Override
    public void unbind() {
        RouteEstimateMenuDialog dialog = this.target;
        if (dialog == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;
        dialog.tv_favorite = null;
        dialog.tv_alarm = null;

        // Removing the listeners keeps clicks from reaching the dialog after its views are
        // released.
        this.favoriteView.setOnClickListener(null);
        this.favoriteView = null;

        this.alarmView.setOnClickListener(null);
        this.alarmView = null;

        this.passedRouteView.setOnClickListener(null);
        this.passedRouteView = null;
    }
}
