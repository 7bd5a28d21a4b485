/*
 * Shows a loading message, then asks the repository for the metro places and hands the answer to
 * an Epoxy controller that builds one row per place. The request's Call is kept so that
 * onDestroyView can cancel it. On success the message becomes "no data" for an empty list or is
 * hidden. On failure it becomes a network error, and the list stays as it was.
 */
package maxwin.com.busapp.activity.metro;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.epoxy.TypedEpoxyController;

import java.util.List;

import maxwin.com.busapp.activity.metro.epoxy.model.MetroModel_;

import okhttp3.Call;

import tms.tw.publictransit.TaichungCityBus.BaseFragment;
import tms.tw.publictransit.TaichungCityBus.R;
import tms.tw.publictransit.TaichungCityBus.model.remote.BusRepository;

/** The metro stations, each with the bus routes stopping near it; a station opens its stops' estimates. */
public class MetroFragment extends BaseFragment {
    private TextView message;
    private Call call;

    @Override
    protected int getLayoutId() {
        return R.layout.metro_fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getString(R.string.metro_action_bar_title));
        message = view.findViewById(R.id.metro_message);
        message.setText(R.string.hud_loading);
        message.setVisibility(View.VISIBLE);
        TypedEpoxyController<List<MetroStationInfo.MetroPlace>> controller = new TypedEpoxyController<List<MetroStationInfo.MetroPlace>>() {
            @Override
            protected void buildModels(List<MetroStationInfo.MetroPlace> places) {
                // Each model's id is the place's id, which lets Epoxy match rows between one
                // setData and the next.
                for (MetroStationInfo.MetroPlace place : places) new MetroModel_().id(place.getId()).place(place).addTo(this);
            }
        };
        RecyclerView list = view.findViewById(R.id.metro_list);
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        list.setAdapter(controller.getAdapter());
        call = BusRepository.getInstance().getMetroStations(new BusRepository.Callback<List<MetroStationInfo.MetroPlace>>() {
            @Override
            public void onSuccess(List<MetroStationInfo.MetroPlace> places) {
                // An empty list is still passed on, so any earlier rows are removed.
                controller.setData(places);
                if (places.isEmpty()) message.setText(R.string.neareststop_no_data);
                else message.setVisibility(View.GONE);
            }

            @Override
            public void onFailure() {
                message.setText(R.string.Network_is_abnormal);
            }
        });
    }

    @Override
    public void onDestroyView() {
        // `call` is assigned in onViewCreated, which runs before this for any view that was
        // created. Cancelling ends the request tied to the view being destroyed.
        call.cancel();
        super.onDestroyView();
    }
}
