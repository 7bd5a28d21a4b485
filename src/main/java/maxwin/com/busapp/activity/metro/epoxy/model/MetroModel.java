/*
 * Epoxy model for one metro place row. bind shows the place's name as the title and the distinct
 * route names of its stations as the subtitle, and a tap on the row opens
 * NearStationsEstimateActivity for that place. Holder.bindView keeps the item view and binds
 * title, subtitle and comma through ButterKnife, so bind can use all four.
 */
package maxwin.com.busapp.activity.metro.epoxy.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.epoxy.EpoxyAttribute;
import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModelClass;
import com.airbnb.epoxy.EpoxyModelWithHolder;

import java.util.LinkedHashSet;
import java.util.Set;

import maxwin.com.busapp.activity.metro.MetroStationInfo;
import maxwin.com.busapp.activity.nearStation.NearStationsEstimateActivity;

import tms.tw.publictransit.TaichungCityBus.R;

@EpoxyModelClass
public abstract class MetroModel extends EpoxyModelWithHolder<MetroModel.Holder> implements OnClickListener {

    /**
     * DoNotHash keeps place out of Epoxy's model diffing, so a changed place under the same model
     * id does not by itself cause a re-bind.
     */
    @EpoxyAttribute(EpoxyAttribute.Option.DoNotHash)
    MetroStationInfo.MetroPlace place;

    public MetroModel() {
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.metro_station_item;
    }

    @Override
    public void bind(Holder metroHolder) {
        super.bind(metroHolder);
        metroHolder.itemView.setOnClickListener(this);
        metroHolder.title.setText(this.place.name);
        // LinkedHashSet drops repeated route names but keeps first-seen order: stations on routes
        // A, B, A give a subtitle of A, the comma string, then B.
        Set<String> set = new LinkedHashSet<>();
        for (MetroStationInfo.MetroStationEntry p : place.stations) {
            set.add(p.routeName);
        }
        metroHolder.subtitle.setText(TextUtils.join(metroHolder.comma, set));
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        Intent intent = new Intent(context, NearStationsEstimateActivity.class);
        intent.putExtra("place", this.place);
        intent.putParcelableArrayListExtra("stations", this.place.stations);
        context.startActivity(intent);
    }

    static class Holder extends EpoxyHolder {

        View itemView;
        @BindView(R.id.metro_textView_title)
        TextView title;
        @BindView(R.id.metro_textView_subtitle)
        TextView subtitle;
        @BindString(R.string.comma)
        String comma;

        Holder() {
        }

        @Override
        protected void bindView(View itemView) {
            this.itemView = itemView;
            ButterKnife.bind(this, itemView);
        }
    }
}
