/*
 * Lists routes as rows that show a short name, a long name, an optional transport icon and a star
 * for the route's favourite state. The row data is a list of string maps supplied through
 * RouteSelectUpdata. Tapping the star swaps its icon and reports the new state through
 * CommonRouteStatus. Tapping the name reports the route's ID, ShortName, type, departureZh,
 * destinationZh and Common values through FromRouteSelectRecyclerAdapter. The holder's position is
 * read when the tap happens, not when the row was bound.
 */
package tms.tw.publictransit.TaichungCityBus;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class RouteSelectRecyclerAdapter extends RecyclerView.Adapter<RouteSelectRecyclerAdapter.ViewHolder> {

    /**
     * Each map must hold non-null "TransportationType" and "Common" values, because equals() is
     * called on them; the click handlers also read "ID", "type", "departureZh" and
     * "destinationZh".
     */
    ArrayList<HashMap<String,String>> Data = new ArrayList<>();

    OnItemEffectListener mItemEffectListener;
    public interface OnItemEffectListener{
        /**
         * Its first argument receives the map's "ID" value.
         */
        void FromRouteSelectRecyclerAdapter(String UID, String ShortName, String type, String departureZh, String destinationZh, String Common);
        void CommonRouteStatus(String UID, String status);
    }

    /**
     * Minimum row height in pixels; content can make a row taller.
     */
    int itemheight;
    String status;

    public RouteSelectRecyclerAdapter(int size, OnItemEffectListener onItemEffectListener){
        this.mItemEffectListener = onItemEffectListener;
        this.itemheight = size;
    }

    /**
     * Only swaps the reference and does not notify, so the caller must notify the adapter after
     * replacing the list.
     */
    public void RouteSelectUpdata(ArrayList<HashMap<String,String>> Data){
        this.Data = Data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_route_select_recycler,parent,false);
        view.setMinimumHeight(itemheight);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.shortName_tv.setText(Data.get(position).get("ShortName"));
        holder.longName_tv.setText(Data.get(position).get("LongName"));
        // Only "1" shows the icon; otherwise the image is cleared so a recycled row does not keep
        // the previous row's icon.
        if(Data.get(position).get("TransportationType").equals("1")){
            holder.icon_transportation.setImageDrawable(holder.icon_transportation.getResources().getDrawable(R.drawable.icon_transportation_routeicon));
        }else {
            holder.icon_transportation.setImageDrawable(null);
        }
        // "1" shows the btn_star_r drawable, and any other value shows btn_star_w.
        if(Data.get(position).get("Common").equals("1")){
            holder.btn_star.setImageDrawable(holder.btn_star.getResources().getDrawable(R.drawable.btn_star_r));
        }else {
            holder.btn_star.setImageDrawable(holder.btn_star.getResources().getDrawable(R.drawable.btn_star_w));
        }
        // Both listeners are recreated on every bind and close over this holder, not the bound
        // position.
        holder.btn_star.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter position is read at click time, so it tracks changes made after
                // binding. A tap after the list changed and before its next layout has no position.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                // The new state is the opposite of the map's "Common" value: "0" reports "1", and
                // anything else reports "0". The click does not write to Data itself, so a later
                // rebind shows whatever Data holds by then.
                if (Data.get(holder.getAdapterPosition()).get("Common").equals("0")) {
                    holder.btn_star.setImageDrawable(holder.btn_star.getResources().getDrawable(R.drawable.btn_star_r));
                    RouteSelectRecyclerAdapter.this.mItemEffectListener.CommonRouteStatus(Data.get(holder.getAdapterPosition()).get("ID"), "1");
                }else {
                    holder.btn_star.setImageDrawable(holder.btn_star.getResources().getDrawable(R.drawable.btn_star_w));
                    RouteSelectRecyclerAdapter.this.mItemEffectListener.CommonRouteStatus(Data.get(holder.getAdapterPosition()).get("ID"), "0");
                }
            }
        });
        holder.name_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                // All six values are read from the map at click time.
                RouteSelectRecyclerAdapter.this.mItemEffectListener.FromRouteSelectRecyclerAdapter(
                        Data.get(holder.getAdapterPosition()).get("ID"),
                        Data.get(holder.getAdapterPosition()).get("ShortName"),
                        Data.get(holder.getAdapterPosition()).get("type"),
                        Data.get(holder.getAdapterPosition()).get("departureZh"),
                        Data.get(holder.getAdapterPosition()).get("destinationZh"),
                        Data.get(holder.getAdapterPosition()).get("Common"));
            }
        });
    }

    @Override
    public int getItemCount() {
        return Data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout name_layout;
        TextView shortName_tv, longName_tv;
        ImageView btn_star, icon_transportation;

        public ViewHolder(View view) {
            super(view);
            name_layout = (LinearLayout) view.findViewById(R.id.Name_layout);
            shortName_tv = (TextView) view.findViewById(R.id.ShortName_Tv);
            longName_tv = (TextView) view.findViewById(R.id.LongName_Tv);
            btn_star = (ImageView) view.findViewById(R.id.btn_star);
            icon_transportation = (ImageView) view.findViewById(R.id.icon_transportation);
        }
    }

}
