/*
 * Shows bus routes in a RecyclerView and draws each row with either a normal or an active layout.
 * getItemViewType picks the layout from whether the route's id is in activeRouteIds,
 * onCreateViewHolder inflates that layout, and onBindViewHolder fills it in the app's current
 * language. Both holder types forward row clicks, with their adapter position, to the item-click
 * listener from BaseRouteAdapter.
 */
package maxwin.com.busapp.activity.routesearch;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Collections;
import java.util.List;

import tms.tw.publictransit.TaichungCityBus.BusApplication;
import tms.tw.publictransit.TaichungCityBus.R;
import tms.tw.publictransit.TaichungCityBus.room.BusRoute;

public class RouteSearchAdapter extends BaseRouteAdapter {

    /**
     * Ids of routes drawn with the active layout; it starts as an empty list, so the contains and
     * isEmpty calls have a list to query.
     */
    private List<String> activeRouteIds = Collections.emptyList();

    public RouteSearchAdapter(List<BusRoute> data) {
        super(data);
    }

    private boolean isActiveRoute(String routeId) {
        return activeRouteIds.contains(routeId);
    }

    private void bindNormalHolder(NormalViewHolder holder, int position) {
        BusRoute route = getItem(position);
        // Only "zh" and "en" set text: "zh" uses the route's name and description, "en" their
        // English fields; any other language code leaves both text views unchanged.
        switch (BusApplication.localeHelper.getLanguage()) {
            case "zh":
                holder.routeName.setText(route.getRouteName());
                holder.description.setText(route.getDescription());
                break;
            case "en":
                holder.routeName.setText(route.getRouteNameEn());
                holder.description.setText(route.getDescriptionEn());
                break;
        }
    }

    /**
     * Fills an active row the same way as a normal one; only the holder class and its layout
     * differ.
     */
    private void bindActiveHolder(ActiveViewHolder holder, int position) {
        BusRoute route = getItem(position);
        switch (BusApplication.localeHelper.getLanguage()) {
            case "zh":
                holder.routeName.setText(route.getRouteName());
                holder.description.setText(route.getDescription());
                break;
            case "en":
                holder.routeName.setText(route.getRouteNameEn());
                holder.description.setText(route.getDescriptionEn());
                break;
        }
    }

    //region [RecyclerView.Adapter method overrides]

    @Override
    public int getItemViewType(int position) {
        // NORMAL is the default, and when no route is marked active the getItem lookup is skipped.
        // Example: with activeRouteIds ["157"], route "157" gives ACTIVITY and route "92" gives
        // NORMAL.
        RouteItemType type = RouteItemType.NORMAL;
        if (!activeRouteIds.isEmpty()) {
            BusRoute route = getItem(position);
            type = isActiveRoute(route.getRouteId()) ? RouteItemType.ACTIVITY : RouteItemType.NORMAL;
        }
        // The view type is the enum ordinal, which onCreateViewHolder compares with the same
        // ordinal, so both sides stay tied to RouteItemType's constant order.
        return type.ordinal();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any holder that is not a NormalViewHolder is cast to ActiveViewHolder, so
        // onCreateViewHolder must create only these two holder types.
        if (holder instanceof NormalViewHolder)
            bindNormalHolder((NormalViewHolder) holder, position);
        else
            bindActiveHolder((ActiveViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type other than NORMAL's ordinal, ACTIVITY included, gets the active row
        // layout.
        if (RouteItemType.NORMAL.ordinal() == viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.route_search_route_item, parent, false);
            return new NormalViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.route_search_route_activite_item, parent, false);
            return new ActiveViewHolder(view);
        }
    }
    //endregion

    //region [View holders]
    public class NormalViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public NormalViewHolder(View itemView) {
            super(itemView);
            // Binding in the constructor fills routeName and description before any
            // onBindViewHolder call reads them.
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @BindView(R.id.route_search_route_item_textView_routeName) TextView routeName;
        @BindView(R.id.route_search_route_item_textView_description) TextView description;

        @Override
        public void onClick(View v) {
            // The listener is read at click time, so one set after the holders exist still
            // receives clicks; with none set, the click is ignored.
            if (getOnItemClickListener() != null) {
                getOnItemClickListener().onItemClick(v, getAdapterPosition());
            }
        }
    }

    public class ActiveViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.route_search_route_activity_item_textView_routeName) TextView routeName;
        @BindView(R.id.route_search_route_activity_item_textView_description) TextView description;

        public ActiveViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Forwards clicks the same way as NormalViewHolder.
            if (getOnItemClickListener() != null) {
                getOnItemClickListener().onItemClick(v, getAdapterPosition());
            }
        }
    }
    //endregion
}
