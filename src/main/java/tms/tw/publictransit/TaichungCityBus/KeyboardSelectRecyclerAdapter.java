/*
 * Backs a RecyclerView of selectable names in one of two modes set by setdata: "Trader" shows
 * ProviderName, and "Group" shows name. Each row is coloured from its map's "ClickOn" value. A tap
 * passes the row's id, name, mode and traderType to the listener given to the constructor, then
 * recolours the row. setdata must run before the first bind, because binding switches on the mode
 * string.
 */
package tms.tw.publictransit.TaichungCityBus;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class KeyboardSelectRecyclerAdapter extends RecyclerView.Adapter<KeyboardSelectRecyclerAdapter.ViewHolder> {
    ArrayList<HashMap<String,String>> Data = new ArrayList<HashMap<String,String>>();
    OnItemEffectListener mItemEffectListener;
    private int ItemSize = 0;
    /**
     * Clears this adapter's own list and copies the given maps into it, so later changes to the
     * caller's list do not appear until setdata is called again.
     */
    public void setdata(ArrayList<HashMap<String,String>> Data,String language, String TraderOrRoad,int traderType){
        if(this.Data!=null)
            this.Data.clear();
        else
            this.Data = new ArrayList<HashMap<String,String>>();
        for(HashMap<String,String> item: Data){
            this.Data.add(item);
        }
        this.traderType=traderType;
        this.language=language;
        this.status=TraderOrRoad;
    }
    public interface OnItemEffectListener {
        void FromKeyboardSelectRecyclerAdapter(String number, String name, String type, int traderType);
    }
    public KeyboardSelectRecyclerAdapter(int ItemSize,OnItemEffectListener mItemEffectListener) {
        this.mItemEffectListener=mItemEffectListener;
        this.ItemSize = ItemSize;
    }
    @Override
    public KeyboardSelectRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // create a new view
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_keyboard_select_recycler, viewGroup, false);
        // ItemSize is used as the minimum row height in pixels.
        view.setMinimumHeight(this.ItemSize);
        return new ViewHolder(view);
    }
    private int traderType=0;
    String language,status;
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // Every map must contain "ClickOn". A value of "0" gives the grey colour, and any other
        // value gives the blue one.
        if(Data.get(position).get("ClickOn").equals("0"))
            viewHolder.Name_Tv.setTextColor(viewHolder.Name_Tv.getResources().getColor(R.color.color494D54));
        else
            viewHolder.Name_Tv.setTextColor(viewHolder.Name_Tv.getResources().getColor(R.color.color368CBF));
        // If the status is null, this switch throws, so setdata must run first. For any other
        // status value, the row keeps whatever text its recycled view held.
        switch (status){
            case "Trader":
                viewHolder.Name_Tv.setText(Data.get(position).get("ProviderName"));
                break;
            case "Group":
                viewHolder.Name_Tv.setText(Data.get(position).get("name"));
                break;
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status is read when the tap happens, so it reflects the latest setdata
                // rather than the status at bind time.
                switch (status){
                    case "Trader":
                        mItemEffectListener.FromKeyboardSelectRecyclerAdapter(Data.get(position).get("ProviderId"),Data.get(position).get("ProviderName"),status,traderType);
                        // Only the view is recoloured, not the map's "ClickOn" value, so the row
                        // takes its colour from the data again when it is next bound.
                        viewHolder.Name_Tv.setTextColor(viewHolder.Name_Tv.getResources().getColor(R.color.color368CBF));
                        break;
                    case "Group":
                        mItemEffectListener.FromKeyboardSelectRecyclerAdapter(Data.get(position).get("number"),Data.get(position).get("name"),status,traderType);
                        viewHolder.Name_Tv.setTextColor(viewHolder.Name_Tv.getResources().getColor(R.color.color368CBF));
                        break;
                }
            }
        });
    }
    @Override
    public int getItemCount() {
        return Data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView Name_Tv;

        public ViewHolder(View v) {
            super(v);
            Name_Tv = (TextView) v.findViewById(R.id.Name_Tv);
        }
    }

}
