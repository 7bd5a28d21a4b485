/*
 * Shows the steps of a planned trip as a vertical timeline in a RecyclerView, one row per step,
 * where walking, bus and rail or subway steps each use their own layout and holder.
 * getItemViewType maps a step's travel mode to an ItemType ordinal, onCreateViewHolder inflates
 * the matching layout, and onBindViewHolder hands the holder to bindWalkItem, bindBusItem or
 * bindTransitItem. Bus and transit rows share the colorIndex counter, which advances on the binds
 * that draw them and picks their line and circle colors, so colors follow bind order rather than
 * position. Bus rows also load stop names in the background and rebind themselves through
 * notifyItemChanged once the names arrive.
 */
package maxwin.com.busapp.activity.routesearch;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import maxwin.com.busapp.activity.routeestimate.RouteEstimateActivity;
import maxwin.com.busapp.activity.routesearch.direction_maxwin.MaxwinStep;

import tms.tw.publictransit.TaichungCityBus.R;
import tms.tw.publictransit.TaichungCityBus.adapter.BaseListAdapter;
import tms.tw.publictransit.TaichungCityBus.room.BusRoute;

/**
 * Steps are read through getItem and getItemCount from the base list adapter; each bind looks at
 * the neighbouring steps to decide how the connecting lines are drawn.
 */
public class RecycleDetailAdapter extends BaseListAdapter<MaxwinStep, RecyclerView.ViewHolder> {

    /**
     * Shown only in the last row's end block, whichever row type that row is.
     */
    public String endTime;
    /**
     * Shown only in the start block of row 0.
     */
    public String startTime;

    public RecycleDetailAdapter(List<MaxwinStep> list, String startTime, String endTime) {

        // The list goes to the base adapter through setItems; the two times stay as given here
        // until they are reassigned through the public fields.
        setItems(list);
        this.endTime = endTime;
        this.startTime = startTime;
    }

    @Override
    public int getItemViewType(int position) {
        MaxwinStep step = getItem(position);

        ItemType type;
        // A switch on a String calls equals on it, so a step whose travel_mode is null throws
        // NullPointerException here.
        switch (step.travel_mode) {
            case "bus":
                type = ItemType.ITEM_TYPE_BUS;
                break;
            // Subway and rail share the RAIL type and the transit layout; bindTransitItem checks
            // travel_mode again to choose the heading line.
            case "subway":
                type = ItemType.ITEM_TYPE_RAIL;
                break;
            case "rail":
                type = ItemType.ITEM_TYPE_RAIL;
                break;
            // Any other mode, walking included, falls to the walking row.
            default:
                type = ItemType.ITEM_TYPE_WALK;
                break;
        }

        // The ordinal is the view type number, so onCreateViewHolder must compare against ordinals
        // of the same enum for the right layout to be inflated.
        return type.ordinal();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The row's tag records the position it was last bound at.
        holder.itemView.setTag(position);


        // Holders are created only as these three classes, so exactly one branch runs.
        if (holder instanceof WalkViewHolder) {
            bindWalkItem((WalkViewHolder) holder, position);
        } else if (holder instanceof BusViewHolder) {

            bindBusItem((BusViewHolder) holder, position);

        } else if (holder instanceof TransitViewHolder) {

            bindTransitItem((TransitViewHolder) holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;

        // Matches the ordinal returned by getItemViewType; for example, a "bus" step gives 1 and
        // inflates the bus layout.
        if (viewType == ItemType.ITEM_TYPE_BUS.ordinal()) {
            View localView = LayoutInflater.from(parent.getContext()).inflate(R.layout.direction_detail_recycleview_item_bus,
                    parent, false);
            holder = new BusViewHolder(localView);
        } else if (viewType == ItemType.ITEM_TYPE_RAIL.ordinal()) {
            View localView = LayoutInflater.from(parent.getContext()).inflate(R.layout.direction_detail_recycleview_item_transit,
                    parent, false);
            holder = new TransitViewHolder(localView);
        } else {

            // Covers WALK and any view type number not matched above.
            View localView = LayoutInflater.from(parent.getContext()).inflate(R.layout.direction_detail_recycleview_item_walk,
                    parent, false);
            holder = new WalkViewHolder(localView);
        }
        return holder;
    }

    /**
     * The declaration order fixes the view type numbers: WALK is 0, BUS 1 and RAIL 2.
     */
    public enum ItemType {
        ITEM_TYPE_WALK,
        ITEM_TYPE_BUS,
        ITEM_TYPE_RAIL
    }

    /**
     * Walking rows carry no connector lines and play no part in the color sequence.
     */
    public class WalkViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.start)
        public LinearLayout start;
        @BindView(R.id.end)
        public LinearLayout end;

        @BindView(R.id.tv_start_time)
        public TextView tv_start_time;
        @BindView(R.id.tv_end_time)
        public TextView tv_end_time;
        @BindView(R.id.tv_title)
        public TextView tv_title;
        @BindView(R.id.tv_content)
        public TextView tv_content;
        @BindView(R.id.tv_start_title)
        public TextView tv_start_title;
        @BindView(R.id.tv_end_title)
        public TextView tv_end_title;
        @BindString(R.string.direction_walk_to)
        String directionWalkTo;
        @BindString(R.string.direction_tag_arrivals)
        String tagArrivals;
        @BindString(R.string.direction_about)
        String directionAbout;
        @BindString(R.string.direction_meter)
        String directionMeter;
        @BindString(R.string.direction_km)
        String directionKm;

        public WalkViewHolder(View localView) {
            super(localView);

            // Fills the annotated fields through the matching binding class; a layout missing one
            // of the ids throws here.
            ButterKnife.bind(this, localView);
        }
    }


    /**
     * Tapping a bus row opens the estimate screen for its route.
     */
    public class BusViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.start)
        public LinearLayout start;
        @BindView(R.id.end)
        public LinearLayout end;

        @BindView(R.id.line_top_bg)
        public LinearLayout line_top_bg; //往上的連接線
        @BindView(R.id.line_bottom_bg)
        public LinearLayout line_bottom_bg; //往下的連接線
        @BindView(R.id.line_content)
        public LinearLayout line_content;

        @BindView(R.id.tv_start_time)
        public TextView tv_start_time;
        @BindView(R.id.tv_end_time)
        public TextView tv_end_time;
        @BindView(R.id.tv_content)
        public TextView tv_content;
        @BindView(R.id.tv_routeNumber)
        public TextView tv_routeNumber;
        @BindView(R.id.tv_from_stop1)
        public TextView tv_from_stop1;
        @BindView(R.id.tv_to_stop1)
        public TextView tv_to_stop1;
        @BindView(R.id.tv_from_stop2)
        public TextView tv_from_stop2;
        @BindView(R.id.tv_to_stop2)
        public TextView tv_to_stop2;

        @BindView(R.id.circle_bottem)
        public ImageView circle_bottem;
        @BindView(R.id.circle_top)
        public ImageView circle_top;

        @BindString(R.string.direction_about)
        String directionAbout;
        @BindString(R.string.direction_meter)
        String directionMeter;
        @BindString(R.string.direction_km)
        String directionKm;

        /** The step whose stop names the row has loaded, or null before its first bind. */
        MaxwinStep step;

        BusViewHolder(View localView) {
            super(localView);
            ButterKnife.bind(this, localView);
            // The holder is its own listener, so the click handler reads the row's current adapter
            // position rather than the position at bind time.
            localView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            MaxwinStep item = getItem(getAdapterPosition());

            // Steps without transit data do nothing when tapped.
            if (item.transit != null) {
                Context context = v.getContext();
                Intent i = new Intent(context, RouteEstimateActivity.class);
                // The route id, name and goback flag are the extras handed to
                // RouteEstimateActivity.
                i.putExtra("routeId", item.transit.route.getId());
                i.putExtra("routeName", item.transit.route.name);
                i.putExtra("goback", item.transit.route.goback);
                context.startActivity(i);
            }

        }
    }


    /**
     * Rail and subway rows are not clickable and load no stop names, so every bind redraws them
     * fully.
     */
    public class TransitViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.start)
        public LinearLayout start;
        @BindView(R.id.end)
        public LinearLayout end;

        @BindView(R.id.line_top_bg)
        public LinearLayout line_top_bg; //往上的連接線
        @BindView(R.id.line_bottom_bg)
        public LinearLayout line_bottom_bg; //往下的連接線
        @BindView(R.id.line_content)
        public LinearLayout line_content;

        @BindView(R.id.tv_start_time)
        public TextView tv_start_time;
        @BindView(R.id.tv_end_time)
        public TextView tv_end_time;
        @BindView(R.id.tv_content)
        public TextView tv_content;
        @BindView(R.id.tv_from_stop1)
        public TextView tv_from_stop1;
        @BindView(R.id.tv_to_stop1)
        public TextView tv_to_stop1;

        @BindView(R.id.circle_bottem)
        public ImageView circle_bottem;
        @BindView(R.id.circle_top)
        public ImageView circle_top;

        @BindString(R.string.direction_about)
        String directionAbout;
        @BindString(R.string.direction_meter)
        String directionMeter;
        @BindString(R.string.direction_km)
        String directionKm;

        TransitViewHolder(View view) {
            super(view);

            ButterKnife.bind(this, view);
        }
    }

    /**
     * Shared by all bus and transit holders and advanced once per drawing bind; nothing in this
     * class resets it. Binding bus, rail and bus rows in that order gives them 1, 2 and 3, and
     * rebinding a transit row after scrolling advances it again, so a sixth drawing bind gets
     * color 0 and no circle image.
     */
    int colorIndex = 0;

    /**
     * A bus row is drawn only on the first bind for its step; later binds of the same step return
     * early and keep what was drawn.
     */
    private void bindBusItem(final BusViewHolder holder, final int position) {
        final Context context = holder.tv_content.getContext();

        // The last row keeps an empty nextType, so the "bus" check below fails and its bottom
        // connector stays transparent.
        String nextType = "";
        if (position < getItemCount() - 1) {
            MaxwinStep nextStep = getItem(position + 1);
            nextType = nextStep.travel_mode;
        }

        // Row 0 keeps an empty previousType, so its top connector is transparent.
        String previousType = "";
        if (position > 0) {
            MaxwinStep previousStep = getItem(position - 1);
            previousType = previousStep.travel_mode;
        }

        // Incremented before the step check; the early-return branch decrements it again, so only
        // drawing binds keep the increment.
        colorIndex++;
        MaxwinStep item = getItem(position);

        Resources resource = holder.circle_bottem.getResources();

        // A holder that has not loaded stop names for this step (a new one, or one recycled from
        // another step) drops the old names and loads them. The loader fills them and then calls
        // notifyItemChanged, which rebinds the row and reaches the else branch.
        if (holder.step != item) {
            holder.step = item;
            holder.tv_from_stop2.setText("");
            holder.tv_to_stop2.setText("");
            new BusRoute.StopNameLoader(new BusRoute.StopNameLoader.OnLoadListener() {
                @Override
                public void onLoaded(BusRoute route) {
                    // the holder may show another step by now
                    if (holder.step != item) return;
                    holder.tv_from_stop2.setText(route.getFromStopName(context));
                    holder.tv_to_stop2.setText(route.getToStopName(context));

                    // Rebinds the row at the position captured when the load started; that rebind
                    // hits the early-return branch because holder.step already equals item.
                    notifyItemChanged(position);
                }
            }, context, (item.transit.route.id)).execute();
        } else {
            // stop names already loaded for this step: it was bound before, undo the color step
            colorIndex--;
            return;
        }

        // The vertical line beside the stops uses this row's color.
        holder.line_content.setBackgroundColor(getLineColor(colorIndex, resource));

        holder.circle_top.setImageDrawable(getCircleDrawable(colorIndex, resource));

        holder.circle_bottem.setImageDrawable(getCircleDrawable(colorIndex, resource));
        // When the next step is also a bus, the bottom circle is replaced by a solid block and the
        // bottom connector takes this row's color, so the two rides join into one line.
        if (nextType.equals("bus")) {
            holder.tv_to_stop1.setVisibility(View.GONE); //如果下一段為公車則不顯示
            holder.circle_bottem.setImageDrawable(null);
            holder.circle_bottem.setBackgroundColor(getLineColor(colorIndex, resource));
            holder.line_bottom_bg.setBackgroundColor(getLineColor(colorIndex, resource));
        } else {
            holder.tv_to_stop1.setVisibility(View.VISIBLE);
            holder.circle_bottem.setVisibility(View.VISIBLE);
            // The bottom connector is hidden when the next step is not a bus.
            holder.line_bottom_bg.setBackgroundColor(getLineColor(999, resource));

        }

        if (previousType.equals("bus")) {
            // Takes the color one step back on the assumption that the previous bus row was drawn
            // just before this one; for example, if a bus row drew with 2, the next drawing bind
            // gets 3 and its top connector uses color 2 to match.
            holder.line_top_bg.setBackgroundColor(getLineColor(colorIndex - 1, resource));
        } else {
            holder.line_top_bg.setBackgroundColor(getLineColor(999, resource));
        }

        // The start block with the trip start time appears only on row 0.
        if (position == 0) {
            holder.start.setVisibility(View.VISIBLE);
            holder.tv_start_time.setText(startTime);
        } else {
            holder.start.setVisibility(View.GONE);
        }

        // The end block with the trip end time appears only on the last row.
        if (position == getItemCount() - 1) {
            holder.tv_end_time.setText(endTime);
            holder.end.setVisibility(View.VISIBLE);
        } else {
            holder.end.setVisibility(View.GONE);
        }

        // Boarding and alighting stops come from the step itself; the second pair of stop names is
        // filled by the background loader.
        holder.tv_from_stop1.setText(item.from.name);
        holder.tv_to_stop1.setText(item.to.name);

        holder.tv_routeNumber.setText(item.transit.route.name);

        // Joins the after-stops count, the direction text and the distance with full-width commas.
        // The unit depends on the raw distance field, not on getDistance: 850 takes the meter
        // string and 1000 or more takes the km string.
        holder.tv_content.setText(
                holder.tv_content.getContext().getString(R.string.direction_after_value_stop,
                        item.transit.route.afterStops) + "，" + item.getDiraction(context) + "，" + holder.directionAbout + item.getDistance() + (item.distance < 1000 ? holder.directionMeter : holder.directionKm));


    }


    /**
     * Uses the same color and connector rules as bus rows, but draws on every bind, so each bind
     * advances colorIndex.
     */
    private void bindTransitItem(final TransitViewHolder holder, final int position) {
        final Context context = holder.tv_content.getContext();

        String nextType = "";
        if (position < getItemCount() - 1) {
            MaxwinStep nextStep = getItem(position + 1);
            nextType = nextStep.travel_mode;
        }

        String previousType = "";
        if (position > 0) {
            MaxwinStep previousStep = getItem(position - 1);
            previousType = previousStep.travel_mode;
        }

        // No decrement follows, unlike bus rows.
        colorIndex++;
        MaxwinStep item = getItem(position);

        Resources resource = holder.circle_bottem.getResources();

        holder.line_content.setBackgroundColor(getLineColor(colorIndex, resource));
        holder.circle_top.setImageDrawable(getCircleDrawable(colorIndex, resource));

        holder.circle_bottem.setImageDrawable(getCircleDrawable(colorIndex, resource));
        // Only a following bus step joins the lines; two rail steps in a row each keep a
        // transparent bottom connector.
        if (nextType.equals("bus")) {
            holder.tv_to_stop1.setVisibility(View.GONE); //如果下一段為公車則不顯示
            holder.circle_bottem.setImageDrawable(null);
            holder.circle_bottem.setBackgroundColor(getLineColor(colorIndex, resource));
            holder.line_bottom_bg.setBackgroundColor(getLineColor(colorIndex, resource));
        } else {
            holder.tv_to_stop1.setVisibility(View.VISIBLE);
            holder.circle_bottem.setVisibility(View.VISIBLE);
            holder.line_bottom_bg.setBackgroundColor(getLineColor(999, resource));

        }

        if (previousType.equals("bus")) {
            holder.line_top_bg.setBackgroundColor(getLineColor(colorIndex - 1, resource));
        } else {
            holder.line_top_bg.setBackgroundColor(getLineColor(999, resource));
        }

        if (position == 0) {
            holder.start.setVisibility(View.VISIBLE);
            holder.tv_start_time.setText(startTime);
        } else {
            holder.start.setVisibility(View.GONE);
        }

        if (position == getItemCount() - 1) {
            holder.tv_end_time.setText(endTime);
            holder.end.setVisibility(View.VISIBLE);
        } else {
            holder.end.setVisibility(View.GONE);
        }

        holder.tv_from_stop1.setText(item.from.name);
        holder.tv_to_stop1.setText(item.to.name);

        String content = "";
        // Rail steps get a fixed heading; subway steps name the headsign of the route. The heading
        // is followed by a newline before the stop and distance text.
        if (item.travel_mode.equals("rail")) {
            content = holder.tv_content.getContext().getString(R.string.direction_take_rail) + "\n";
        } else if (item.travel_mode.equals("subway")) {
            String name = item.transit.route.headsign;
            content = holder.tv_content.getContext().getString(R.string.direction_take_subway_to_value, name)
                    + "\n";
        }

        // The same after-stops, direction and distance text as bus rows, with the unit chosen the
        // same way from the raw distance.
        content += holder.tv_content.getContext().getString(R.string.direction_after_value_stop,
                item.transit.route.afterStops) + "，" + item.getDiraction(context) + "，" + holder.directionAbout + item.getDistance() + (item.distance < 1000 ? holder.directionMeter : holder.directionKm);

        holder.tv_content.setText(content);

    }

    /**
     * Indices 1 to 5 map to the five circle drawables; any other index returns null, so the circle
     * shows no image.
     */
    private Drawable getCircleDrawable(int colorIndex, Resources resources) {
        int resId = 0;
        switch (colorIndex) {
            case 1:
                resId = R.drawable.diraction_circle_color1;
                break;
            case 2:
                resId = R.drawable.diraction_circle_color2;
                break;
            case 3:
                resId = R.drawable.diraction_circle_color3;
                break;
            case 4:
                resId = R.drawable.diraction_circle_color4;
                break;
            case 5:
                resId = R.drawable.diraction_circle_color5;
                break;
            default:
                return null;
        }
        return resources.getDrawable(resId);
    }

    // 999 stands for a transparent line
    private int getLineColor(int colorIndex, Resources resources) {
        // An index other than 1 to 5 or 999 leaves color at 0, an ARGB value with zero alpha, so
        // the line is not visible.
        int color = 0;
        switch (colorIndex) {
            case 1:
                color = Color.parseColor("#CD7211");
                break;
            case 2:
                color = Color.parseColor("#D4B572");
                break;
            case 3:
                color = Color.parseColor("#EDB94B");
                break;
            case 4:
                color = Color.parseColor("#F6D887");
                break;
            case 5:
                color = Color.parseColor("#FFE7A1");
                break;
            case 999:
                color = resources.getColor(android.R.color.transparent);
                break;
        }
        return color;
    }

    /**
     * Walking rows do not touch colorIndex, so they do not shift the colors of the bus and transit
     * rows around them.
     */
    private void bindWalkItem(WalkViewHolder holder, int position) {
        Context context = holder.tv_title.getContext();

        MaxwinStep item = getItem(position);

        // On row 0 the start block already shows the walk-to text, so the separate title is hidden
        // to avoid showing it twice.
        if (position == 0) {
            holder.start.setVisibility(View.VISIBLE);

            holder.tv_start_time.setText(startTime);

            holder.tv_start_title.setText(holder.directionWalkTo + item.from.name);

            holder.tv_title.setVisibility(View.GONE);
        } else {
            holder.tv_title.setVisibility(View.VISIBLE);
            holder.start.setVisibility(View.GONE);
        }

        // The end block's arrival text uses the step's from name, the same stop named in its
        // walk-to title.
        if (position == getItemCount() - 1) {
            holder.end.setVisibility(View.VISIBLE);
            holder.tv_end_time.setText(endTime);

            holder.tv_end_title.setText(holder.tagArrivals + item.from.name);

        } else {
            holder.end.setVisibility(View.GONE);
        }

        // The title is set even when it is hidden, so a recycled row that becomes visible again
        // shows the right text.
        holder.tv_title.setText(holder.directionWalkTo + item.from.name);
        // The duration is compared against both the "分" and the "min." forms of zero. In that case
        // every '0' character in the direction text becomes '1', so a zero in any other number in
        // that text changes too.
        if (item.duration.equals("0 分") || item.duration.equals("0min."))
            holder.tv_content.setText(item.getDiraction(context).replace("0", "1") + "，" + holder.directionAbout + item.getDistance() + (item.distance < 1000 ? holder.directionMeter : holder.directionKm));
        else
            holder.tv_content.setText(item.getDiraction(context) + "，" + holder.directionAbout + item.getDistance() + (item.distance < 1000 ? holder.directionMeter : holder.directionKm));
    }

}
