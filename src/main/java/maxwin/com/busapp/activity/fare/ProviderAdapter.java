/*
 * Lists the providers of a route in a RecyclerView, one platform two-line row per ProviderItem,
 * with the name in the first line and the telephone in the second. Items come from BaseListAdapter
 * through getItem, and the fare screen supplies them in showProviders.
 */
package maxwin.com.busapp.activity.fare;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import tms.tw.publictransit.TaichungCityBus.model.data.RouteInfo.ProviderItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import tms.tw.publictransit.TaichungCityBus.adapter.BaseListAdapter;

public class ProviderAdapter extends
        BaseListAdapter<ProviderItem, ProviderAdapter.ViewHolder> {
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ProviderItem item = getItem(position);

        holder.title.setText(item.getName());
        holder.telephone.setText(item.getTelephone());
    }

    @Override
    public ProviderAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout comes from the platform's two_line_list_item, so the holder reads text1 and
        // text2.
        View vi = LayoutInflater.from(parent.getContext()).inflate(android.R.layout
                .two_line_list_item, parent, false);
        return new ProviderAdapter.ViewHolder(vi);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(android.R.id.text1)
        TextView title;
        @BindView(android.R.id.text2)
        TextView telephone;

        ViewHolder(View itemView) {
            super(itemView);

            // ButterKnife.bind fills title and telephone when the holder is created, before
            // onBindViewHolder writes to them.
            ButterKnife.bind(this, itemView);
        }
    }
}
