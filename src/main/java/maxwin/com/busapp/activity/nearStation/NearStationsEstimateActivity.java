/*
 * Screen listing arrival estimates of the routes that serve one nearby place, in a two-column
 * grid. onCreate reads the place from the "place" intent extra, builds the views, then gets a
 * NearStationsEstimateViewModel for that place. Each list the view model publishes goes to the
 * Epoxy controller, which rebuilds the rows. The toolbar's home button closes the screen.
 */
package maxwin.com.busapp.activity.nearStation;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import maxwin.com.busapp.activity.nearStation.epoxy.NearStationsEstimateController;

import tms.tw.publictransit.TaichungCityBus.BaseActivity;
import tms.tw.publictransit.TaichungCityBus.R;
import tms.tw.publictransit.TaichungCityBus.model.data.NearStation;

public class NearStationsEstimateActivity extends BaseActivity {

    @BindView(R.id.nearStation_list)
    RecyclerView list;
    @BindView(R.id.nearStation_toolbar)
    Toolbar toolbar;
    private final NearStationsEstimateController controller = new NearStationsEstimateController();
    private NearStationsEstimateViewModel viewModel;
    /**
     * Placeholder place with an empty name, id 0 and zero coordinates, kept when the intent
     * carries no usable place.
     */
    private NearStation place = new NearStation(0, "", 0, 0) {
        @Override
        public String getName() {
            return "";
        }

        @Override
        public double getLatitude() {
            return 0;
        }

        @Override
        public Integer getId() {
            return 0;
        }

        @Override
        public double getLongitude() {
            return 0;
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_near_stations_estimate;
    }

    private void setupViews(Bundle savedInstanceState) {
        super.setSupportActionBar(this.toolbar);
        super.setToolbarTitle(place.getName());
        this.list.setHasFixedSize(true);
        // The grid's span count and the controller's must both be 2. The span lookup comes from
        // the controller, so each model's getSpanSize decides how many of the two columns it
        // fills.
        final GridLayoutManager lm = new GridLayoutManager(this, 2);
        this.controller.setSpanCount(2);
        lm.setSpanSizeLookup(controller.getSpanSizeLookup());
        this.list.setLayoutManager(lm);
        DividerItemDecoration decoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        decoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.metro_result_divider));
        this.list.addItemDecoration(decoration);
        this.list.setAdapter(this.controller.getAdapter());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception while reading the extra is ignored and the placeholder is kept, so the
        // screen still opens with a missing or unreadable place.
        try {
            NearStation place = getIntent().getParcelableExtra("place");
            if (place != null) {
                this.place = place;
            }
        } catch (Exception e) {
            // ignore
        }
        // The place must be settled first, because setupViews titles the toolbar with its name and
        // the view model is created for it.
        this.setupViews(savedInstanceState);
        viewModel = new ViewModelProvider(this, new NearStationsEstimateViewModel.Factory(place)).get(NearStationsEstimateViewModel.class);
        viewModel.routeStations.observe(this, this.controller::setData);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
