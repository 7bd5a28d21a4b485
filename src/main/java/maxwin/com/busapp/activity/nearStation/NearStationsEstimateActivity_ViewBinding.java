/*
 * Binds the activity's toolbar and list fields by id from its root view. Either lookup throws an
 * IllegalStateException naming the field if the view is missing or of another type. unbind clears
 * both fields and the target; calling it twice throws because the target is then null.
 */
package maxwin.com.busapp.activity.nearStation;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tms.tw.publictransit.TaichungCityBus.R;

public class NearStationsEstimateActivity_ViewBinding implements Unbinder {
    private NearStationsEstimateActivity target;

    public NearStationsEstimateActivity_ViewBinding(NearStationsEstimateActivity nearStationsEstimateActivity, View view) {
        this.target = nearStationsEstimateActivity;
        nearStationsEstimateActivity.toolbar = Utils.findRequiredViewAsType(view, R.id.nearStation_toolbar, "field 'toolbar'", Toolbar.class);
        nearStationsEstimateActivity.list = Utils.findRequiredViewAsType(view, R.id.nearStation_list, "field 'list'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        NearStationsEstimateActivity nearStationsEstimateActivity = this.target;
        if (nearStationsEstimateActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            nearStationsEstimateActivity.toolbar = null;
            nearStationsEstimateActivity.list = null;
        }
    }
}
