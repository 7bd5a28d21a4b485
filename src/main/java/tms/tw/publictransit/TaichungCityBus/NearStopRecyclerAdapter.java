/*
 * Shows nearby stops from a list of integer-keyed maps, one row per map, where key 3 holds the
 * stop name and keys 13 and 14 hold the two ends of a distance range. Every row gets the fixed
 * pixel height given to the constructor. A tap passes the stop name and a range text to the
 * listener supplied there.
 */
package tms.tw.publictransit.TaichungCityBus;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class NearStopRecyclerAdapter extends RecyclerView.Adapter<NearStopRecyclerAdapter.ViewHolder> {
    /**
     * Replaced by the caller's list in the constructor, so the adapter reads that same list and
     * shows later changes to it after a notify call.
     */
    private ArrayList<HashMap<Integer, Object>> NearStopInfo =new ArrayList<HashMap<Integer,Object>>();
    /**
     * Row height in pixels, written onto each inflated row.
     */
    private int ItemSize=0;
    OnItemEffectListener mItemEffectListener;
    public interface OnItemEffectListener{
        void onSelect(String StopName,String Range);
    }

    public NearStopRecyclerAdapter( ArrayList<HashMap<Integer, Object>> data,int height,OnItemEffectListener onItemEffectListener) {
        this.NearStopInfo=data;
        this.mItemEffectListener=onItemEffectListener;
        this.ItemSize=height;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_near_stop_recycler, parent, false);
        // Inflating with the parent but not attaching gives the view layout params, so the height
        // can be overwritten here before RecyclerView measures the row.
        v.getLayoutParams().height=ItemSize;
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.stopname_tv.setText(NearStopInfo.get(position).get(3).toString());
        // Values are compared as strings. For 100 and 200 the text is the approximately string,
        // then 100~200, then the meter string; for 150 and 150 only 150 appears.
        if ( !NearStopInfo.get(position).get(13).toString().equals( NearStopInfo.get(position).get(14).toString())) {
            holder.range_tv.setText(holder.range_tv.getResources().getString(R.string.approximately) + NearStopInfo.get(position).get(13).toString()+"~"+
                    NearStopInfo.get(position).get(14).toString() + holder.range_tv.getResources().getString(R.string.meter));
        }else{
            holder.range_tv.setText(holder.range_tv.getResources().getString(R.string.approximately) + NearStopInfo.get(position).get(13).toString()+
                    holder.range_tv.getResources().getString(R.string.meter));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the row text, the callback always gets the two-value form, so 150 and 150
                // arrive as 150~150.
                mItemEffectListener.onSelect(NearStopInfo.get(position).get(3).toString(),
                        v.getResources().getString(R.string.approximately)+NearStopInfo.get(position).get(13).toString()+"~"+
                                NearStopInfo.get(position).get(14).toString()+ v.getResources().getString(R.string.meter));
            }
        });
    }

    @Override
    public int getItemCount() {
        return NearStopInfo.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        public TextView stopname_tv,range_tv;
        public ViewHolder(View itemView) {
            super(itemView);
            stopname_tv=(TextView)itemView.findViewById(R.id.Near_Stop_name);
            range_tv=(TextView)itemView.findViewById(R.id.Near_Stop_Range);

        }
    }
}
