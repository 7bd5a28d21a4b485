/*
 * Lists favorite stops with their arrival estimates in a RecyclerView. Each row uses either a
 * read-only layout or a checkbox editor layout, depending on FavoriteStopEditor's global mode.
 * Each StopItem pairs a stored FavoriteStop with a snapshot of its estimate and holds the row's
 * selection flag. The select holder writes that flag through its checkbox, and getSelectedStops
 * and getSelectedItems read it back. Normal rows report taps to the adapter's item click listener,
 * while select rows toggle their checkbox. Texts are picked by the locale helper's language, and
 * ETA display is handed to ArrivalEstimateFormatter.
 */
package maxwin.com.busapp.activity.routeestimate;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;

import graphql.query.FavoriteStopEstimateQuery;

import java.util.ArrayList;

import tms.tw.publictransit.TaichungCityBus.BusApplication;
import tms.tw.publictransit.TaichungCityBus.R;
import tms.tw.publictransit.TaichungCityBus.util.ArrivalEstimateFormatter;
import tms.tw.publictransit.TaichungCityBus.adapter.BaseListAdapter;
import tms.tw.publictransit.TaichungCityBus.room.FavoriteStop;

public class FavoriteStopViewPagerAdapter extends BaseListAdapter<FavoriteStopViewPagerAdapter.StopItem, RecyclerView.ViewHolder> {

    /**
     * Copies what a row needs from one estimate when it is constructed, so a later estimate only
     * shows after a new item is built.
     */
    static class StopItem {
        /**
         * Both ETAs stay at -3 unless the estimate lists enough buses to fill them.
         */
        private int etaFirst = -3;
        private int etaSecond = -3;
        private boolean firstFlag = false;
        private boolean secondFlag = false;
        private String firstEtaText = "";
        private String secondEtaText = "";
        private FavoriteStop stop;
        private boolean thirdFlag;
        private boolean fourthFlag;

        public StopItem(FavoriteStop stop, FavoriteStopEstimateQuery.Estimate estimate) {
            this.stop = stop;
            firstFlag = estimate.getFirstFlag();
            secondFlag = estimate.getSecondFlag();
            thirdFlag = estimate.getThirdFlag();
            fourthFlag = estimate.getFourthFlag();

            // Example: with zero buses, only firstEtaText is set and secondEtaText stays "". With
            // one bus, etaFirst takes its eta, etaSecond stays -3, and both texts take the status
            // text. With two or more buses, only the first two are used.
            int busCount = estimate.getBuses().size();
            switch (busCount) {
                case 0:
                    firstEtaText = estimate.getStatusText();
                    break;
                case 1:
                    etaFirst = estimate.getBuses().get(0).getEta();
                    firstEtaText = estimate.getStatusText();
                    secondEtaText = estimate.getStatusText();
                    break;
                default:
                    etaFirst = estimate.getBuses().get(0).getEta();
                    etaSecond = estimate.getBuses().get(1).getEta();
                    firstEtaText = estimate.getStatusText();
                    secondEtaText = estimate.getStatusText();
                    break;
            }
        }

        public FavoriteStop getStop() {
            return stop;
        }

        /**
         * Selection lives on the item rather than the view, so it survives rebinding;
         * bindSelectHolder copies it back into the checkbox.
         */
        boolean selected = false;

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }


    /**
     * Row used outside select mode. A tap anywhere on the row passes the view and its adapter
     * position to the adapter's item click listener, if one is set.
     */
    public class NormalViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.favoriteStop_viewPager_listItem_textView_routeName)
        TextView routeName;
        @BindView(R.id.favoriteStop_viewPager_listItem_textView_stopName)
        TextView stopName;
        @BindView(R.id.favoriteStop_viewPager_listItem_textView_direction)
        TextView direction;
        @BindView(R.id.listItem_textView_eta1)
        TextView tv_eta1;
        @BindView(R.id.listItem_textView_eta2)
        TextView tv_eta2;

        @BindString(R.string.favorite_to)
        String go;

        public NormalViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (getOnItemClickListener() != null) {
                Log.i("!!!!!", String.valueOf(System.currentTimeMillis()));
                getOnItemClickListener().onItemClick(v, getAdapterPosition());
            }
        }
    }

    /**
     * Row used in select mode. A tap on the row flips the checkbox, which fires onCheckedChanged,
     * so row taps and checkbox taps update selection the same way.
     */
    public class SelectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.favoriteStop_viewPager_listItem_textView_routeName)
        TextView routeName;
        @BindView(R.id.favoriteStop_viewPager_listItem_textView_stopName)
        TextView stopName;
        @BindView(R.id.favoriteStop_viewPager_listItem_textView_direction)
        TextView direction;
        @BindView(R.id.favoriteStop_viewPager_listItem_checkBox)
        CheckBox checkbox;

        @BindString(R.string.favorite_to)
        String go;

        public SelectViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @OnCheckedChanged(R.id.favoriteStop_viewPager_listItem_checkBox)
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Writes the new state into the item at the holder's current position. This also runs
            // when bindSelectHolder calls setChecked, which writes back the value it just read.
            getItem(getAdapterPosition()).setSelected(isChecked);
        }

        @Override
        public void onClick(View v) {
            checkbox.setChecked(!checkbox.isChecked());
        }
    }

    /**
     * Returns the stored stops of the selected items in list order. The result is an empty list
     * when nothing is selected.
     */
    public ArrayList<FavoriteStop> getSelectedStops() {
        ArrayList<FavoriteStop> selected = new ArrayList<>();
        for (StopItem i : getItems()) {
            if (i.isSelected()) {
                selected.add(i.stop);
            }
        }
        return selected;
    }

    /**
     * Walks the items the same way as getSelectedStops, but returns the StopItems themselves.
     */
    public ArrayList<StopItem> getSelectedItems() {
        ArrayList<StopItem> selected = new ArrayList<>();
        for (StopItem i : getItems()) {
            if (i.isSelected()) {
                selected.add(i);
            }
        }
        return selected;
    }

    // Editor rows with a checkbox while favorites are in select mode
    @Override
    public int getItemViewType(int position) {
        // The type depends only on the global mode, never on position, so all rows share one type.
        // After the mode changes, a row shows the other layout only once it is rebound.
        if (FavoriteStopEditor.currentMode == FavoriteStopEditor.Mode.select) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 inflates the read-only layout; any other value inflates the editor layout with
        // the checkbox.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.favorite_stop_viewpager_item, parent, false);
            return new NormalViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.favorite_stop_viewpager_item_editor, parent, false);
            return new SelectViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch is by holder class rather than view type. This matches onCreateViewHolder,
        // which builds a NormalViewHolder only for type 0.
        if (holder instanceof SelectViewHolder) {
            bindSelectHolder((SelectViewHolder) holder, position);
        } else {
            bindNormalHolder((NormalViewHolder) holder, position);
        }
    }

    private void bindNormalHolder(NormalViewHolder holder, int pos) {
        StopItem item = getItem(pos);
        FavoriteStop stop = item.stop;
        // Only the "zh" and "en" cases set the three texts; any other language code leaves them
        // unchanged.
        switch (BusApplication.localeHelper.getLanguage()) {
            case "zh":
                holder.routeName.setText(stop.getRouteName());
                holder.stopName.setText(stop.getStopName());
                // The direction text is the "to" prefix followed directly by the destination, with
                // nothing in between.
                holder.direction.setText(holder.go + stop.getDestination());
                break;
            case "en":
                holder.routeName.setText(stop.getRouteNameEn());
                holder.stopName.setText(stop.getStopNameEn());
                holder.direction.setText(holder.go + stop.getDestinationEn());
                break;
        }
        ArrivalEstimateFormatter estimateFormatter = new ArrivalEstimateFormatter();
        // formatFirstEta's return value becomes formatSecondEta's first argument, so the first ETA
        // must be formatted before the second. Both calls receive all four flags.
        estimateFormatter.formatSecondEta(estimateFormatter.formatFirstEta(holder.tv_eta1, item.firstEtaText, item.etaFirst, item.firstFlag, item.secondFlag, item.thirdFlag, item.fourthFlag), holder.tv_eta2, item.secondEtaText, item.etaSecond, item.firstFlag, item.secondFlag, item.thirdFlag, item.fourthFlag);
    }

    private void bindSelectHolder(SelectViewHolder holder, int pos) {
        FavoriteStop stop = getItem(pos).stop;
        // Restores the checkbox from the item before the texts are set. The resulting
        // onCheckedChanged writes the same value back.
        holder.checkbox.setChecked(getItem(pos).isSelected());
        switch (BusApplication.localeHelper.getLanguage()) {
            case "zh":
                holder.routeName.setText(stop.getRouteName());
                holder.stopName.setText(stop.getStopName());
                holder.direction.setText(holder.go + stop.getDestination());
                break;
            case "en":
                holder.routeName.setText(stop.getRouteNameEn());
                holder.stopName.setText(stop.getStopNameEn());
                holder.direction.setText(holder.go + stop.getDestinationEn());
                break;

        }
    }

}
