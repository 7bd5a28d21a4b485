/*
 * Drives the home page's list of followed route stops. When there is no data it shows one
 * placeholder row with an add action. Otherwise it shows up to ten rows, each with stop, route and
 * destination names in the current language, an arrival estimate, the bus's status icons and the
 * time to the next shift. A "more" button appears on the tenth row only when more items exist.
 * Clicks on a row, its add view or its more button all go to the listener passed to the
 * constructor.
 */
package maxwin.com.busapp.activity.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Collections;
import java.util.List;

import tms.tw.publictransit.TaichungCityBus.BusApplication;
import tms.tw.publictransit.TaichungCityBus.R;
import tms.tw.publictransit.TaichungCityBus.adapter.BaseListAdapter;
import tms.tw.publictransit.TaichungCityBus.util.ArrivalEstimateFormatter;
import tms.tw.publictransit.TaichungCityBus.helper.BusStatusBinder;

public class AttentionAdapter extends BaseListAdapter<AttentionItem, AttentionAdapter.ViewHolder> {

    public AttentionAdapter(List<AttentionItem> data, ItemClickListener listener) {
        setItems(data);
        setOnItemClickListener(listener);
    }

    /**
     * Starts with an empty list, so until data arrives the list shows the single placeholder row.
     */
    public AttentionAdapter(ItemClickListener listener) {
        this(Collections.emptyList(), listener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // getItemCount reports 1 when the list is empty, so this branch draws the placeholder at
        // position 0 without reading any item.
        if (getItems().isEmpty()) {
            holder.normal.setVisibility(View.GONE);
            holder.special.setVisibility(View.VISIBLE);
            holder.more.setVisibility(View.GONE);
            holder.add.setVisibility(View.VISIBLE);
        } else {
            holder.normal.setVisibility(View.VISIBLE);
            holder.special.setVisibility(View.GONE);

            AttentionItem attentionItem = getItem(position);

            // Only "zh" and "en" set the three name texts. For any other language they are left as
            // they were.
            switch (BusApplication.localeHelper.getLanguage()) {
                case "zh":
                    holder.tvStopName.setText(attentionItem.routeStop.getStopNameZh());
                    // The destination is the "to" resource string followed directly by the name,
                    // with nothing inserted between them.
                    holder.tvDestination.setText(holder.toStr + attentionItem.routeStop.getDestinationZh());
                    holder.tvRouteName.setText(attentionItem.routeStop.getRouteNameZh());
                    break;
                case "en":
                    holder.tvStopName.setText(attentionItem.routeStop.getStopNameEn());
                    holder.tvDestination.setText(holder.toStr + attentionItem.routeStop.getDestinationEn());
                    holder.tvRouteName.setText(getItem(position).routeStop.getRouteNameEn());
                    break;
                default:
                    break;
            }

            // A new formatter is made for each bind. When an estimate is unavailable, the other
            // timing fields are not passed on.
            ArrivalEstimateFormatter arrivalEstimateFormatter = new ArrivalEstimateFormatter();
            if (attentionItem.estimateUnavailable) {
                arrivalEstimateFormatter.showUnavailable(holder.tvEst);

            } else {
                arrivalEstimateFormatter.showEstimate(holder.tvEst,
                        attentionItem.estimateTime,
                        attentionItem.stopStatus,
                        attentionItem.plannedTime,
                        attentionItem.lastBusTime,
                        attentionItem.isLastBus,
                        attentionItem.serviceNote);
            }

            // The car and accessibility icons are set from the bus plate, type and accessible
            // flag.
            BusStatusBinder.bind(holder.ivCar, holder.ivAccessible,
                    attentionItem.busPlate, attentionItem.busType, attentionItem.busAccessible);

            // -3 means there is no next shift to show
            if (getItem(position).nextShiftMinutes != -3) {
                // For example, a value of 7 shows nextShiftStr + "7" + minStr. INVISIBLE keeps the
                // row's layout from shifting when the text is hidden.
                holder.tvNextShift.setVisibility(View.VISIBLE);
                holder.tvNextShift.setText(holder.nextShiftStr + attentionItem.nextShiftMinutes + holder.minStr);
            } else {
                holder.tvNextShift.setVisibility(View.INVISIBLE);
            }

            // For example, with 12 items only rows 0 to 9 are shown, and row 9 carries the "more"
            // button. With exactly 10 items the button is hidden everywhere.
            if (position == 9 && getItems().size() > 10) {
                holder.more.setVisibility(View.VISIBLE);
            } else {
                // The else branch is needed because holders are recycled, and one that showed the
                // button must hide it again.
                holder.more.setVisibility(View.GONE);
            }
        }


    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;

        view = inflater.inflate(R.layout.homepage_attentionview_item, parent, false);


        return new ViewHolder(view);
    }

    /**
     * Returns 1 for the placeholder when empty, caps the count at 10 when there are more, and
     * otherwise returns the real count. For example, 0 items gives 1, 4 gives 4, and 15 gives 10.
     */
    @Override
    public int getItemCount() {
        if (getItems().isEmpty()) {
            return 1;
        } else if (getItems().size() > 10) {
            return 10;
        } else {
            return super.getItemCount();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.homepage_attentionView_item_imageView_car)
        ImageView ivCar;
        @BindView(R.id.homepage_attentionView_item_imageView_accessible)
        ImageView ivAccessible;
        @BindView(R.id.homepage_attentionView_item_textView_est)
        TextView tvEst;
        @BindView(R.id.homepage_attentionView_item_textView_stopName)
        TextView tvStopName;
        @BindView(R.id.homepage_attentionView_item_textView_destination)
        TextView tvDestination;
        @BindView(R.id.homepage_attentionView_item_textView_nextShift)
        TextView tvNextShift;
        @BindView(R.id.homepage_attentionView_item_textView_routeName)
        TextView tvRouteName;

        @BindView(R.id.homepage_attentionView_item_special)
        View special;

        @BindView(R.id.homepage_attentionView_item_normal)
        View normal;

        @BindView(R.id.homepage_attentionView_item_add)
        View add;

        @BindView(R.id.homepage_attentionView_item_button_more)
        Button more;

        @BindString(R.string.home_tv_nextShift)
        String nextShiftStr;

        @BindString(R.string.home_tv_min)
        String minStr;

        @BindString(R.string.home_tv_to)
        String toStr;

        public ViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);

            // The row, the add view and the more button share one handler. The listener receives
            // the clicked view, which lets it tell them apart.
            itemView.setOnClickListener(this);
            add.setOnClickListener(this);
            more.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // For the placeholder row the position passed is 0, even though there is no item
            // behind it.
            if (getOnItemClickListener() != null)
                getOnItemClickListener().onItemClick(v, getAdapterPosition());
        }
    }
}
