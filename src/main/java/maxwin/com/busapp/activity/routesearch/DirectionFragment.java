/*
 * A route-planning screen. Two autocomplete fields pick an origin and a destination, a label picks
 * the planning mode, and the search button packs these choices into a Message sent to the handler
 * from RouteHandlerProvider. Typing in either field calls the view model's searchPlaces. Its
 * suggestions LiveData is pushed into the adapter of the field that last gained focus. Picking a
 * suggestion stores the NearStation for that side, and the swap button exchanges both texts and
 * both stored stations. onCreate must run before onViewCreated, because the view model is created
 * there. The location client is built in onViewCreated and connected only between onStart and
 * onStop.
 */
package maxwin.com.busapp.activity.routesearch;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import maxwin.com.busapp.activity.routesearch.direction_maxwin.MaxwinRoute;

import tms.tw.publictransit.TaichungCityBus.BaseFragment;
import tms.tw.publictransit.TaichungCityBus.BusApplication;
import tms.tw.publictransit.TaichungCityBus.R;
import tms.tw.publictransit.TaichungCityBus.model.data.NearStation;
import tms.tw.publictransit.TaichungCityBus.util.InputFilterUtil;

public class DirectionFragment extends BaseFragment implements PlanModeSelectDialogFragment.OnPlanModeSelectedListener {

    @BindView(R.id.directionSearch)
    ImageView directionSearch;
    @BindView(R.id.directionFrom)
    AutoCompleteTextView directionFrom;
    @BindView(R.id.directionTo)
    AutoCompleteTextView directionTo;
    @BindView(R.id.tv_hintText)
    TextView tv_hintText;
    @BindView(R.id.plzKeyin)
    LinearLayout plzKeyin;
    @BindView(R.id.list)
    RecyclerView recyclerView;
    @BindView(R.id.avi)
    AVLoadingIndicatorView avi;
    @BindView(R.id.planning_mode)
    TextView tv_mode;
    @BindView(R.id.swap)
    ImageButton swapBtn;

    DirectionAdapter routeAdapter;
    private RouteHandlerProvider handlerProvider;
    private GoogleApiClient apiClient;
    private RouteSearchViewModel viewModel;

    /**
     * activeAdapter only ever points at fromAdapter or toAdapter. It decides which list is
     * filtered and which one receives fresh suggestions from the view model.
     */
    private PlaceSuggestAdapter fromAdapter, toAdapter, activeAdapter;
    /**
     * These are set only when a suggestion is picked, and clearInputs leaves them alone.
     * clickDirectionSearch uses each one only while its name still equals the text in its field.
     */
    private NearStation selectedFrom, selectedTo;

    /**
     * Kept across view rebuilds because the instance is retained. onViewCreated writes it back
     * into the new label.
     */
    private PlanMode mode = PlanMode.TRANSIT;

    @BindString(R.string.diraction_action_bar_title)
    String title;

    /**
     * Both fields share these: the common text filter plus a cap of 100 characters.
     */
    private final InputFilter[] inputFilters = {
            InputFilterUtil.textFilter,
            InputFilterUtil.lengthFilter(100)
    };

    private final AdapterView.OnItemClickListener fromItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Stores the picked origin station. The widget itself copies the item's text into the
            // field, so later typing can make this value stale.
            DirectionFragment.this.selectedFrom = (NearStation) fromAdapter.getItem(position);
            getNavigationCallback().hideKeyboard();
        }
    };

    private final AdapterView.OnItemClickListener toItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Same as the origin listener, but for the destination and toAdapter.
            DirectionFragment.this.selectedTo = (NearStation) toAdapter.getItem(position);
            getNavigationCallback().hideKeyboard();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.direction_fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // apiClient is built in onViewCreated, which runs before onStart, so it is non-null here.
        // It is reconnected on every start.
        apiClient.connect();
        // Both fields are emptied each time the fragment starts. The stored stations survive and
        // count again only if their exact names are typed back.
        clearInputs();
    }

    @Override
    public void onStop() {
        super.onStop();
        apiClient.disconnect();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Title
        setTitle(title);

        // Shows the retained mode on the freshly bound label, so a rebuilt view keeps the mode
        // chosen earlier.
        setMode(mode);

        // The client is built on the application context, so it holds no reference to the
        // activity.
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(requireActivity().getApplicationContext());
        builder.addApi(LocationServices.API);
        apiClient = builder.build();

        // Result item
        handlerProvider = RouteHandlerProvider.getInstance(this);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(requireContext(), LinearLayout.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.direction_result_divider));
        recyclerView.addItemDecoration(itemDecoration);
        // A staggered grid with one column lays the results out as a plain vertical list.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setHasFixedSize(true);
        // The result list starts empty.
        routeAdapter = new DirectionAdapter(new ArrayList<RouteSelection>());
        recyclerView.setAdapter(routeAdapter);

        // Autocomplete

        fromAdapter = new PlaceSuggestAdapter(requireContext());
        toAdapter = new PlaceSuggestAdapter(requireContext());

        // The origin counts as active until focus moves. Suggestions that arrive before any focus
        // change therefore fill the origin list.
        activeAdapter = fromAdapter;

        directionFrom.setAdapter(activeAdapter);
        directionTo.setAdapter(toAdapter);

        directionFrom.addTextChangedListener(new TextChangeWatcher(new TextChangeWatcher.TextChangeCallback() {
            @Override
            public void onTextChanged(String s) {
                // This filters activeAdapter rather than a fixed adapter. onFocus keeps it set to
                // the adapter of the field that has focus.
                activeAdapter.getFilter().filter(s);
                activeAdapter.notifyDataSetChanged();
            }

            @Override
            public void onQueryChanged(String query) {
                // Starts the lookup. Results come back through viewModel.suggestions, which is
                // observed below.
                viewModel.searchPlaces(query);
            }
        }));

        directionTo.addTextChangedListener(new TextChangeWatcher(new TextChangeWatcher.TextChangeCallback() {
            @Override
            public void onTextChanged(String s) {
                activeAdapter.getFilter().filter(s);
                activeAdapter.notifyDataSetChanged();
            }

            @Override
            public void onQueryChanged(String query) {
                viewModel.searchPlaces(query);
            }
        }));

        // The observer is tied to the view's lifecycle owner, so it is dropped with each view
        // while the retained fragment lives on.
        viewModel.suggestions.observe(this.getViewLifecycleOwner(), list -> updateSuggestions(list));

        directionFrom.setOnItemClickListener(fromItemClickListener);
        directionTo.setOnItemClickListener(toItemClickListener);

        directionFrom.setFilters(inputFilters);
        directionTo.setFilters(inputFilters);

        String lang = BusApplication.localeHelper.getLanguage();
        // The minimum number of typed characters before suggestions appear is 1 for "zh" and 3 for
        // "en". For example, "ta" shows suggestions in Chinese mode but not in English. Any other
        // language keeps the widget's default.
        switch (lang) {
            case "zh":
                directionFrom.setThreshold(1);
                directionTo.setThreshold(1);
                break;
            case "en":
                directionFrom.setThreshold(3);
                directionTo.setThreshold(3);
                break;
        }

        swapBtn.setVisibility(View.VISIBLE);
    }

    /**
     * The raw list from the view model goes straight to whichever adapter is active at the moment
     * it arrives.
     */
    private void updateSuggestions(List list) {
        activeAdapter.setData(list);
    }

    public void clearInputs() {
        directionFrom.setText("");
        directionTo.setText("");
    }

    /**
     * Called from onViewCreated and from the mode dialog's callback. It updates the label and the
     * mode sent with the next search.
     */
    public void setMode(PlanMode mode) {
        tv_mode.setText(mode.getDisplayName());
        this.mode = mode;
    }

    /**
     * Pairs a route with a selected flag. The result adapter is built from a list of these.
     */
    public static class RouteSelection {
        MaxwinRoute route;
        boolean selected;

        public RouteSelection(MaxwinRoute route, boolean selected) {
            this.route = route;
            this.selected = selected;
        }
    }

    @OnClick
    public void clickDirectionSearch() {
        // Closes the keyboard before the search is sent.
        getNavigationCallback().hideKeyboard();
        Bundle bundle = new Bundle();
        // Example: the user picks "Station A" and leaves the text as it is, so "from", "fx"
        // (longitude) and "fy" (latitude) are all added. If the text is edited afterwards, the
        // names no longer match and all three keys are left out.
        if (selectedFrom != null && selectedFrom.getName().equals(directionFrom.getText().toString())) {
            bundle.putString("from", selectedFrom.getName());
            bundle.putString("fx", String.valueOf(selectedFrom.getLongitude()));
            bundle.putString("fy", String.valueOf(selectedFrom.getLatitude()));
        }

        if (selectedTo != null && selectedTo.getName().equals(directionTo.getText().toString())) {
            bundle.putString("to", selectedTo.getName());
            bundle.putString("tx", String.valueOf(selectedTo.getLongitude()));
            bundle.putString("ty", String.valueOf(selectedTo.getLatitude()));
        }

        // The mode is always added, even when neither endpoint matched.
        bundle.putString("mode", mode.getValue());
        Message message = new Message();
        // what is 0, and the data travels only in the bundle.
        message.what = 0;
        message.setData(bundle);

        handlerProvider.getHandler().sendMessage(message);
    }

    @OnClick
    public void clickSwap() {
        // SwapTask carries the swap, which is done in its onPostExecute.
        new SwapTask().execute("");
    }

    public class SwapTask extends AsyncTask<String, Integer, Integer> {
        @Override
        protected Integer doInBackground(String... strings) {
            return null;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);

            // The origin text is copied to a String first, because it is overwritten on the next
            // line.
            String temp = directionFrom.getText().toString();

            directionFrom.setText(directionTo.getText());
            directionTo.setText(temp);

            // The stations swap along with the texts, so the name check in clickDirectionSearch
            // still pairs each station with its own field.
            NearStation tempStation = selectedFrom;
            selectedFrom = selectedTo;
            selectedTo = tempStation;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retains this instance across configuration changes, so mode, selections and adapters
        // survive while the views are bound again.
        setRetainInstance(true);
        // The view model is scoped to this fragment and must exist before onViewCreated observes
        // it.
        viewModel = new ViewModelProvider(this).get(RouteSearchViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Returns the inherited rootView, after the superclass call has run.
        return rootView;
    }

    @OnFocusChange
    public void onFocus(View view, boolean hasFocus) {
        // Losing focus is ignored, so activeAdapter keeps pointing at the last field that was
        // focused.
        if (hasFocus) {
            if (view.getId() == R.id.directionFrom) {
                activeAdapter = fromAdapter;
            } else if (view.getId() == R.id.directionTo) {
                activeAdapter = toAdapter;
            }
        }
    }

    @OnClick
    public void switchMode() {
        // Passes this fragment as the listener. The chosen mode comes back through
        // onPlanModeSelected.
        PlanModeSelectDialogFragment.newInstance(this, this);
    }

    @Override
    public void onPlanModeSelected(PlanMode mode) {
        setMode(mode);
    }

}
