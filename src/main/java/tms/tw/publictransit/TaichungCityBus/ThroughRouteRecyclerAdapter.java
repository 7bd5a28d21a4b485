/*
 * Shows one fixed-height row per integer-keyed map. Key 0 is the route name, 7 the time text, and
 * 2 selects whether the "To" text uses key 10 or 11. Key 8 is a code that sets the time colour and
 * the gif icon, and key 4 is compared with the stop given to setdata to highlight the row. A row
 * tap passes keys 1, 0, 9, 11 and 10 to OnItemEffectListener.onSelect.
 */
package tms.tw.publictransit.TaichungCityBus;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import pl.droidsonroids.gif.GifImageView;

public class ThroughRouteRecyclerAdapter extends RecyclerView.Adapter<ThroughRouteRecyclerAdapter.ViewHolder>{
    /**
     * Holds the caller's list itself, not a copy.
     */
    private ArrayList<HashMap<Integer, Object>> ThroughRouteInfo = new ArrayList<HashMap<Integer, Object>>();
    OnItemEffectListener mItemEffectListener;
    /**
     * Row height in pixels, set once in the constructor and applied to every row created.
     */
    private int ItemSize=0;
    /**
     * stopID comes from setdata and controls the row highlight; while it is null, row backgrounds
     * are never set.
     */
    String status,stopID;

    public ThroughRouteRecyclerAdapter(ArrayList<HashMap<Integer, Object>> datas,int size,OnItemEffectListener lis)
    {
        ThroughRouteInfo=datas;
        mItemEffectListener=lis;
        ItemSize=size;
    }
    public void setdata(String stopid,String sta)
    {
        stopID=stopid;
        status=sta;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //處理畫面
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_through_route_recycler, parent, false);
        // Overrides the height from the layout file; the params exist because the view was
        // inflated against the parent.
        view.getLayoutParams().height = ItemSize;
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        //綁定畫面
        holder.routename_tv.setText(ThroughRouteInfo.get(position).get(0).toString());
        holder.time_tv.setText(ThroughRouteInfo.get(position).get(7).toString());

        // Only "1" and "2" set the direction text; any other value leaves whatever text the
        // recycled view held.
        if(ThroughRouteInfo.get(position).get(2).toString().equals("1"))
            holder.direction_tv.setText(holder.direction_tv.getResources().getString(R.string.To)+ThroughRouteInfo.get(position).get(10).toString());
        else if (ThroughRouteInfo.get(position).get(2).toString().equals("2"))
            holder.direction_tv.setText(holder.direction_tv.getResources().getString(R.string.To)+ThroughRouteInfo.get(position).get(11).toString());

        if(stopID!=null) {
            // A matching stop gets the highlight colour and every other row gets white.
            if (stopID.equals(ThroughRouteInfo.get(position).get(4).toString()))
                holder.itemView.setBackgroundColor(holder.itemView.getResources().getColor(R.color.colorDEEBF7));
            else
                holder.itemView.setBackgroundColor(holder.itemView.getResources().getColor(R.color.white));
        }

        // "r", "y" and "g" pick their colours; any other code, including an empty one, uses dark
        // gray.
        switch (ThroughRouteInfo.get(position).get(8).toString()){
            case "r":
                holder.time_tv.setTextColor(holder.time_tv.getResources().getColor(R.color.colorC55D75));
                break;
            case "y":
                holder.time_tv.setTextColor(holder.time_tv.getResources().getColor(R.color.colorD88E2E));
                break;
            case "g":
                holder.time_tv.setTextColor(holder.time_tv.getResources().getColor(R.color.color2F7F37));
                break;
            default:
                holder.time_tv.setTextColor(holder.time_tv.getResources().getColor(R.color.dark_gray2));
                break;
        }
        // The same code names the gif, for example "r" gives gif_icon_r; a name with no drawable
        // yields id 0.
        int gifid =holder.gif_view.getResources().getIdentifier("gif_icon_"+ThroughRouteInfo.get(position).get(8).toString(),"drawable",holder.gif_view.getContext().getPackageName());
        holder.gif_view.setImageResource(gifid);
        //監聽點擊事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
              @Override
            public void onClick(View view) {
                // Uses the position captured at bind time. Argument order follows onSelect: key 1
                // as subrouteid, key 0 as routeid, key 9 as pathid, key 11 as des, and key 10 as
                // desen.
                mItemEffectListener.onSelect(ThroughRouteInfo.get(position).get(1).toString(),
                        ThroughRouteInfo.get(position).get(0).toString(),
                        ThroughRouteInfo.get(position).get(9).toString(),
                        ThroughRouteInfo.get(position).get(11).toString(),
                        ThroughRouteInfo.get(position).get(10).toString()
                        );
            }
        });

    }
    public interface OnItemEffectListener {
        void onSelect(String subrouteid,String routeid,String pathid,String des,String desen);
    }



    @Override
    public int getItemCount() {
        return ThroughRouteInfo.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        //宣告
        public TextView routename_tv;
        public TextView direction_tv;
        public TextView time_tv;
        public GifImageView gif_view;
        public ViewHolder(View itemView) {
            super(itemView);
            //掛載
            routename_tv = (TextView)itemView.findViewById(R.id.routeid_tv);
            direction_tv = (TextView)itemView.findViewById(R.id.direction_tv);
            time_tv = (TextView)itemView.findViewById(R.id.time_tv);
            gif_view = (GifImageView)itemView.findViewById(R.id.gif_view);

        }
    }
}
