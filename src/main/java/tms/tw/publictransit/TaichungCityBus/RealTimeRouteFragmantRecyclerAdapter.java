/*
 * Binds stop rows, which are string maps keyed by StopName, ComeTime, IconType, NearStopStatus,
 * FavoriteStatus, CarID and ComeTimeColor, into rows of a fixed pixel height. Each bind sets every
 * styled property both ways, since recycled rows keep the previous row's state. A tap packs the
 * row's StopID, StopName, StopCoor, GoBack and position under integer keys 0 to 4 and passes that
 * map, with the FavoriteStatus, to the listener.
 */
package tms.tw.publictransit.TaichungCityBus;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import pl.droidsonroids.gif.GifImageView;

public class RealTimeRouteFragmantRecyclerAdapter extends RecyclerView.Adapter<RealTimeRouteFragmantRecyclerAdapter.ViewHolder> {
    /**
     * Replaced by the caller's list in the constructor; the fragment refills that same list and
     * then notifies.
     */
    ArrayList<HashMap<String,String>> RealTimeData=new ArrayList<>();
    int itemheight;
    OnItemEffectListener mItemEffectListener;
    public interface OnItemEffectListener{
        void onSelect(HashMap<Integer, Object> mParam,String FvStatus);
    }

    public RealTimeRouteFragmantRecyclerAdapter( ArrayList<HashMap<String,String>> data,int height,OnItemEffectListener onItemEffectListener) {
        this.mItemEffectListener=onItemEffectListener;
        this.RealTimeData=data;
        this.itemheight=height;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_real_time_route_recycler, parent, false);
        // Row height in pixels from the caller, overriding the layout's own.
        view.getLayoutParams().height= itemheight;
        return new ViewHolder(view);
    }
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.stopname_tv.setText(RealTimeData.get(position).get("StopName"));
        holder.time_tv.setText(RealTimeData.get(position).get("ComeTime"));
        // IconType 1 and 2 pick an icon; other values clear it so a recycled row shows none.
        if(RealTimeData.get(position).get("IconType").equals("1")){
            holder.icon_iv.setImageDrawable(holder.icon_iv.getResources().getDrawable(R.drawable.icon_transportatio_background));
        }else if(RealTimeData.get(position).get("IconType").equals("2")){
            holder.icon_iv.setImageDrawable(holder.icon_iv.getResources().getDrawable(R.drawable.icon_connection_station));
        }else {
            holder.icon_iv.setImageDrawable(null);
        }
        // Near-stop takes precedence over favorite, so a row with both flags gets the color368CBF
        // style.
        if (RealTimeData.get(position).get("NearStopStatus").equals("1")){
            holder.type_v.setVisibility(View.VISIBLE);
            holder.type_v.setBackgroundColor(holder.type_v.getResources().getColor(R.color.color368CBF));
            holder.stopname_tv.setTextColor(holder.stopname_tv.getResources().getColor(R.color.color368CBF));
        }else if(RealTimeData.get(position).get("FavoriteStatus").equals("1")){
            holder.type_v.setVisibility(View.VISIBLE);
            holder.type_v.setBackgroundColor(holder.type_v.getResources().getColor(R.color.colorD2637D));
            holder.stopname_tv.setTextColor(holder.stopname_tv.getResources().getColor(R.color.colorD2637D));
        }else {
            // INVISIBLE rather than GONE keeps the marker's space, so the row layout does not
            // shift.
            holder.type_v.setVisibility(View.INVISIBLE);
            holder.stopname_tv.setTextColor(holder.stopname_tv.getResources().getColor(R.color.color494D54));
        }
        // A row with a vehicle gets the car icon with no padding, others a circle padded 6 px;
        // both show the 1-based stop order, so position 0 reads 1.
        if(!RealTimeData.get(position).get("CarID").equals("")){
            holder.stoporder_iv.setImageDrawable(holder.stoporder_iv.getResources().getDrawable(R.drawable.icon_car_number));
            holder.stoporder_iv.setPadding(0,0,0,0);
            holder.stoporder_tv.setText(String.valueOf(position+1));
            holder.stoporder_tv.setTextColor(holder.stopname_tv.getResources().getColor(R.color.color4B7035));
        }else {
            holder.stoporder_iv.setImageDrawable(holder.stoporder_iv.getResources().getDrawable(R.drawable.item_circular_b7c1d4));
            holder.stoporder_iv.setPadding(6,6,6,6);
            holder.stoporder_tv.setText(String.valueOf(position+1));
            holder.stoporder_tv.setTextColor(holder.stopname_tv.getResources().getColor(R.color.white));
        }
        // r, y and g set the time color and show the animation; any other code hides it.
        switch (RealTimeData.get(position).get("ComeTimeColor")){
            case "r":
                holder.time_tv.setTextColor(holder.time_tv.getResources().getColor(R.color.colorC55D75));
                holder.gif_view.setVisibility(View.VISIBLE);
                break;
            case "y":
                holder.time_tv.setTextColor(holder.time_tv.getResources().getColor(R.color.colorD88E2E));
                holder.gif_view.setVisibility(View.VISIBLE);
                break;
            case "g":
                holder.time_tv.setTextColor(holder.time_tv.getResources().getColor(R.color.color2F7F37));
                holder.gif_view.setVisibility(View.VISIBLE);
                break;
            default:
                holder.time_tv.setTextColor(holder.time_tv.getResources().getColor(R.color.dark_gray2));
                holder.gif_view.setVisibility(View.GONE);
                break;
        }
        // The animation is looked up by name, gif_icon_ plus the color code, so r gives
        // gif_icon_r; for other codes the view is hidden anyway.
        holder.gif_view.setImageResource(holder.gif_view.getResources().
                getIdentifier("gif_icon_"+RealTimeData.get(position).get("ComeTimeColor"), "drawable", holder.gif_view.getContext().getPackageName()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new map is built for each tap, so the listener may keep it.
                HashMap<Integer, Object> mParam = new HashMap<>();
                if (mParam != null) {
                    mParam.clear();
                }else {
                    mParam = new HashMap<>();
                }
                mParam.put(0, RealTimeData.get(position).get("StopID"));
                mParam.put(1,RealTimeData.get(position).get("StopName"));
                mParam.put(2,RealTimeData.get(position).get("StopCoor"));
                mParam.put(3,RealTimeData.get(position).get("GoBack"));
                // Key 4 holds the position as an Integer, unlike the String values under keys 0 to
                // 3.
                mParam.put(4,position);
                mItemEffectListener.onSelect(mParam,RealTimeData.get(position).get("FavoriteStatus"));
            }
        });
    }
    @Override
    public int getItemCount() {
        return RealTimeData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        public TextView stopname_tv,time_tv,stoporder_tv;
        public ImageView stoporder_iv,icon_iv;
        public View type_v;
        public GifImageView gif_view;
        public ViewHolder(View itemView) {
            super(itemView);
            stopname_tv=(TextView)itemView.findViewById(R.id.stopname_tv);
            time_tv=(TextView)itemView.findViewById(R.id.time_tv);
            stoporder_tv=(TextView)itemView.findViewById(R.id.stoporder_tv);
            stoporder_iv=(ImageView)itemView.findViewById(R.id.stoporder_iv);
            type_v=itemView.findViewById(R.id.type_show);
            gif_view=(GifImageView)itemView.findViewById(R.id.gif_view);
            icon_iv=(ImageView)itemView.findViewById(R.id.icon_iv);
        }
    }
}
