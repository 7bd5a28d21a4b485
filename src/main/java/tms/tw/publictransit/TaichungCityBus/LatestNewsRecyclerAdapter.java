/*
 * Binds each news map to a row showing its "Title" and "StartDate", with unread entries
 * ("ReadStatus" "0") on a tinted background and the rest on white. Tapping a row opens a browser
 * view: the link template from MainModule.GetLatestNewsLinkUrlFromJNI is formatted with the
 * entry's "No". It then passes that "No" to the OnItemEffectListener so the owner can mark the
 * entry read and refresh.
 */
package tms.tw.publictransit.TaichungCityBus;

import android.content.Intent;
import android.net.Uri;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class LatestNewsRecyclerAdapter extends RecyclerView.Adapter<LatestNewsRecyclerAdapter.ViewHolder> {

    ArrayList<HashMap<String,String>> LatestNews = new ArrayList<>();
    OnItemEffectListener mItemEffectListener;
    private int ItemSize= 0;

    public LatestNewsRecyclerAdapter(ArrayList<HashMap<String,String>> latestNews, int size, OnItemEffectListener ItemEffectListener) {
        this.LatestNews = latestNews;
        this.ItemSize = size;
        this.mItemEffectListener = ItemEffectListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_latest_news_recycler, parent, false);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Each row's height is forced to the pixel size given to the constructor; layout params
        // exist because the row is inflated against the parent without being attached.
        lp.height = ItemSize;
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        //-----<設定消息內容>-----//
        holder.title_tv.setText(LatestNews.get(position).get("Title"));
        holder.time_tv.setText(LatestNews.get(position).get("StartDate"));

        // Any status other than "0" is painted as read, and a missing "ReadStatus" key throws
        // here.
        if(LatestNews.get(position).get("ReadStatus").equals("0")){
            holder.itemView.setBackgroundColor(holder.itemView.getResources().getColor(R.color.colorDEEBF7));
        }else{
            holder.itemView.setBackgroundColor(holder.itemView.getResources().getColor(R.color.white));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position was captured when the row was bound; the browser is started before
                // the listener updates the read state.
                v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(MainModule.GetLatestNewsLinkUrlFromJNI(), LatestNews.get(position).get("No")))));
                mItemEffectListener.onSelect(LatestNews.get(position).get("No"));
            }
        });
    }

    @Override
    public int getItemCount() {
        return LatestNews.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title_tv,time_tv;

        public ViewHolder(View view) {
            super(view);
            title_tv = (TextView) view.findViewById(R.id.title_Tv);
            time_tv = (TextView) view.findViewById(R.id.time_Tv);
        }
    }

    public interface OnItemEffectListener{
        void onSelect(String NoStr);
    }
}
