package tms.tw.publictransit.TaichungCityBus;

import android.view.View;

/** The two buttons of RealTimeStop's stop menu: add the stop to Favorite, or open the route. */
public class StopMenuItemClickListener implements View.OnClickListener {
    private final RealTimeStop stop;

    public StopMenuItemClickListener(RealTimeStop stop) {
        this.stop = stop;
    }

    @Override
    public void onClick(View view) {
        // The menu closes before either action, so it does not cover the next dialog or screen.
        stop.dialog.dismiss();
        switch (view.getId()) {
            case R.id.StopMenuBtn1:
                // Both actions use the row that StopListAdapter.onItemClick saved.
                stop.showAddFavoriteDialog();
                break;
            case R.id.StopMenuBtn2:
                stop.startRouteActivity(stop.selectedRouteId, stop.selectedRouteName, stop.selectedRouteType,
                        stop.selectedRouteStart, stop.selectedRouteEnd, stop.goBackTag);
                break;
        }
    }
}
