/*
 * Drives the fare query screen: the user picks a route, then a direction, then departure and
 * destination stops, and the query button hands these to the presenter. Each choice clears what
 * depends on it, so a new route resets the direction and stations, a new direction reloads stops,
 * and a new departure narrows the destinations to later stops. The presenter answers through the
 * FareView methods with routes, per-direction stop lists, providers and the fare result, which
 * fill adapters or result text. The stop lists, the selected route and stations, and the 0-based
 * direction position are shared state that these callbacks and the click handlers all read.
 */
package maxwin.com.busapp.activity.fare;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import bus.data.FareInfo.FareResult;
import tms.tw.publictransit.TaichungCityBus.model.data.RouteInfo.ProviderItem;
import tms.tw.publictransit.TaichungCityBus.model.data.RouteInfo.StopItem;

import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTouch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import tms.tw.publictransit.TaichungCityBus.BaseFragment;
import tms.tw.publictransit.TaichungCityBus.BusApplication;
import tms.tw.publictransit.TaichungCityBus.R;
import tms.tw.publictransit.TaichungCityBus.data.source.network.response.route.Route;
import tms.tw.publictransit.TaichungCityBus.model.remote.BusRepository;

public class FareFragment extends BaseFragment implements FareView {
    /**
     * Compared against selectedRoute.getRouteName() in showFare; a route whose name is in this
     * list has both e-card subtitles hidden.
     */
    private static final String[] SPECIAL_ROUTE_CODES = new String[]{
            "A1",
            "A2",
            "A3",
    };
    @BindView(R.id.fare_fragment_textView_route)
    AutoCompleteTextView tvRoute;
    @BindView(R.id.fare_fragment_spinner_station_direction)
    AutoCompleteTextView spStationDirection;
    @BindView(R.id.fare_fragment_textView_station_from)
    FareStationAutoCompleteTextView tvStationFrom;
    @BindView(R.id.fare_fragment_textView_station_to)
    FareStationAutoCompleteTextView tvStationTo;
    @BindView(R.id.fare_fragment_scrollView)
    ScrollView svFareResultBack;
    @BindView(R.id.fare_fragment_result_textView_full)
    TextView tvFull;
    @BindView(R.id.fare_fragment_result_textView_reduced)
    TextView tvReduced;
    @BindView(R.id.fare_fragment_result_textView_city_efull)
    TextView tvCityEFull;
    @BindView(R.id.fare_fragment_result_textView_city_ereduced)
    TextView tvCityEReduced;
    @BindView(R.id.fare_fragment_result_textView_efull)
    TextView tvEFull;
    @BindView(R.id.fare_fragment_result_textView_ereduced)
    TextView tvEReduced;
    @BindView(R.id.fare_fragment_result_recycleView_provider)
    RecyclerView rvProvider;
    @BindView(R.id.fare_fragment_button_query)
    Button btQuery;
    @BindView(R.id.fare_fragment_result_textView_subtitle)
    TextView tvSubETitle;
    @BindView(R.id.fare_fragment_result_textView_city_subtitle)
    TextView tvCitySubETitle;
    /**
     * Visible only when the app language is "zh", as set in onViewCreated.
     */
    @BindView(R.id.fare_fragment_hint)
    LinearLayout layoutHint;

    /**
     * Color given to the fare number alone in appendFareText.
     */
    @BindColor(R.color.colorSecondary)
    int colorSecondary;

    @BindString(R.string.fare_action_bar_title)
    String title;
    @BindString(R.string.full_dollar)
    String full;
    @BindString(R.string.reduced_dollar)
    String reduced;
    @BindString(R.string.dollar)
    String dollar;
    @BindString(R.string.ecash_hint)
    String eCashHint;

    private FarePresenter presenter;

    private RouteAdapter routeAdapter;
    private StationAdapter fromStationAdapter, toStationAdapter;
    private DirectionAdapter directionAdapter;
    private ProviderAdapter providerAdapter;

    /**
     * 0-based position in the direction list; getDirectionValue turns it into 1 for the outbound
     * stops or 2 for the return stops.
     */
    private int direction;

    private Route selectedRoute;
    /**
     * Last lists delivered by the presenter, null until showOutboundStops or showReturnStops has
     * run.
     */
    private List<StopItem> outboundStops, returnStops;
    /**
     * Null whenever a field is cleared; queryFare receives them as they are.
     */
    private StopItem selectedFromStation, selectedToStation;

    public FareFragment() {
        // The presenter exists from construction. The view is attached only in onViewCreated and
        // detached in onPause.
        presenter = new FarePresenterImpl(BusRepository.getInstance());
    }

    @Override
    public void onPause() {
        super.onPause();
        // The stations, route and result are cleared so the next visit starts with an empty form,
        // and the view is detached after that.
        resetStations();
        resetRoute();
        hideFareResult();
        presenter.detachView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fare_fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        presenter.attachView(this);

        setTitle(title);

        // Any other app language hides the hint block.
        if (!BusApplication.localeHelper.getLanguage().equals("zh")) {
            layoutHint.setVisibility(View.GONE);
        }

        // The adapters are built here, so they are null before onViewCreated; resetRoute and the
        // clear helpers check for that.
        routeAdapter = new RouteAdapter(requireContext());
        tvRoute.setAdapter(routeAdapter);
        tvRoute.setOnItemClickListener((parent, view1, position, id) -> onRouteItemClick(parent, view1, position, id));

        directionAdapter = new DirectionAdapter(requireContext(),
                getString(R.string.enter_route_number));
        spStationDirection.setAdapter(directionAdapter);
        spStationDirection.setOnItemClickListener((parent, view1, position, id) -> onDirectionItemClick(parent, view1, position, id));

        fromStationAdapter = new StationAdapter(requireContext());
        tvStationFrom.setAdapter(fromStationAdapter);
        tvStationFrom.setOnItemClickListener((parent, view1, position, id) -> onFromStationItemClick(parent, view1, position, id));

        toStationAdapter = new StationAdapter(requireContext());
        tvStationTo.setAdapter(toStationAdapter);
        tvStationTo.setOnItemClickListener((parent, view1, position, id) -> onToStationItemClick(parent, view1, position, id));

        providerAdapter = new ProviderAdapter();
        rvProvider.setAdapter(providerAdapter);
    }

    private void onRouteItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Hides the keyboard and any earlier result before the new route takes over.
        getNavigationCallback().hideKeyboard();
        hideFareResult();

        RouteAdapter.RouteItem item = (RouteAdapter.RouteItem) parent.getItemAtPosition(position);
        // selectedRoute must be set before selectRoute, because onDirectionSelected parses its
        // route id to load the stops.
        selectRoute(selectedRoute = item.route);

        // Replaces whatever was typed to filter with the full route name.
        tvRoute.setText(item.route.getRouteName());
    }

    private void onDirectionItemClick(AdapterView<?> parent, View view, int position, long id) {
        onDirectionSelected(spStationDirection, position);
    }

    private void onFromStationItemClick(AdapterView<?> parent, View view, int position, long id) {
        hideFareResult();
        tvStationFrom.afterItemSelected();

        StationAdapter.StationItem item = (StationAdapter.StationItem) parent.getItemAtPosition(position);

        selectedFromStation = item.stop;
        // A new departure invalidates any destination chosen earlier.
        clearSelectedToStation();

        // The list follows the selected direction: value 1 uses the outbound stops, any other
        // value the return stops.
        List<StopItem> stops = getDirectionValue().intValue() == 1 ? outboundStops : returnStops;

        // The loop keeps only stops with a strictly higher sequence; for example, departure
        // sequence 5 in a list numbered 1 to 10 leaves 6 to 10, and the last stop leaves an empty
        // list.
        final int typicalSize = stops.size();
        final StopItem[] array = new StopItem[typicalSize];
        stops.toArray(array);

        // only stops after the departure stop can be destinations
        Collection<StopItem> toStops = new ArrayList<>();
        for (int i = 0; i < typicalSize; i++) {
            StopItem stop = array[i];
            if (stop.getSequence() > item.stop.getSequence()) {
                toStops.add(stop);
            }
        }

        // Destination suggestions are replaced, not merged, with the later stops.
        toStationAdapter.setStops(toStops);
    }

    private void onToStationItemClick(AdapterView<?> parent, View view, int position, long id) {
        hideFareResult();

        tvStationTo.afterItemSelected();

        StationAdapter.StationItem item = (StationAdapter.StationItem) parent.getItemAtPosition(position);
        // Only stored; no fare is requested until the query button is pressed.
        selectedToStation = item.stop;
    }

    @SuppressLint("ClickableViewAccessibility")
    @OnTouch({R.id.fare_fragment_spinner_station_direction, R.id.fare_fragment_textView_station_from, R.id.fare_fragment_textView_station_to,
            R.id.fare_fragment_textView_route
    })
    public boolean onTouchAutoCompleteTextView(View view, MotionEvent event) {
        // Only the finger-up event opens a list; down and move return false so the field's normal
        // touch handling (focus, cursor) goes on.
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return false;
        }
        switch (view.getId()) {
            // The route case breaks and returns false, so the field still handles the touch
            // itself; the other cases return true and consume it.
            case R.id.fare_fragment_textView_route:
                // Filtering with an empty prefix brings back the full list, so the dropdown shows
                // every entry rather than only matches for typed text.
                routeAdapter.getFilter().filter("");
                tvRoute.showDropDown();
                break;
            case R.id.fare_fragment_spinner_station_direction:
                directionAdapter.getFilter().filter("");
                spStationDirection.showDropDown();
                return true;
            case R.id.fare_fragment_textView_station_from:
                showStationSuggestions(tvStationFrom, fromStationAdapter);
                return true;
            case R.id.fare_fragment_textView_station_to:
                showStationSuggestions(tvStationTo, toStationAdapter);
                return true;
        }
        return false;
    }

    private void onSwitchDirectionClick(FareStationAutoCompleteTextView textView, StationAdapter adapter, View view) {
        // Each click flips the field's status and its list; with direction 1 and status
        // SWITCH_TO_ANOTHER, the status becomes SWITCH_TO_SAME and the return stops are shown, and
        // the next click brings back the outbound stops.
        final List<StopItem> switchToList;
        if (textView.getDirectionStatus() == FareStationAutoCompleteTextView.DirectionStatus.SWITCH_TO_ANOTHER) {
            textView.setDirectionStatus(FareStationAutoCompleteTextView.DirectionStatus.SWITCH_TO_SAME);
            switchToList = getDirectionValue().intValue() == 1 ? returnStops : outboundStops;
        } else {
            textView.setDirectionStatus(FareStationAutoCompleteTextView.DirectionStatus.SWITCH_TO_ANOTHER);
            switchToList = getDirectionValue().intValue() == 1 ? outboundStops : returnStops;
        }
        // Only this field's adapter changes; the other station field keeps its list.
        adapter.setStops(switchToList);
        textView.forceShowDropDown();
        showStationSuggestions(textView, adapter);
    }

    /**
     * Called by a direction pick and by selectRoute with position 0; the direction is stored first
     * so getDirectionValue is current for the stop callbacks.
     */
    public void onDirectionSelected(AutoCompleteTextView textView, int position) {
        this.direction = position;

        hideFareResult();

        // clear old stops data
        resetStations();

        // skip query info with empty direction
        if (textView.getAdapter().getCount() < 2) {
            // With fewer than two entries in the direction list, no stops are requested and the
            // stations stay cleared.
            return;
        }

        try {
            // parseInt throws NumberFormatException for a non-numeric id, and a null selectedRoute
            // throws NullPointerException; both land in the catch below and show the raw id in a
            // toast.
            Integer mRouteId = Integer.parseInt(selectedRoute.getRouteId());
            // Stops are requested in the device language code, for example "en".
            presenter.loadStops(mRouteId, Locale.getDefault().getLanguage());
        } catch (Exception e) {
            Toast.makeText(requireContext(), "cannot parse routeId -> " + selectedRoute.getRouteId(), Toast
                    .LENGTH_SHORT).show();
        }
    }

    /**
     * Clears the typed text, the route suggestions and the selection together.
     */
    private void resetRoute() {
        tvRoute.getEditableText().clear();
        if (routeAdapter != null) {
            routeAdapter.clear();
        }
        selectedRoute = null;
    }

    private void clearFromStations() {
        if (fromStationAdapter != null) {
            fromStationAdapter.clear();
        }
        clearSelectedFromStation();
    }

    private void clearToStations() {
        if (toStationAdapter != null) {
            toStationAdapter.clear();
        }
        clearSelectedToStation();
    }

    /**
     * The departure is cleared before the destination; each also empties its adapter.
     */
    private void resetStations() {
        clearFromStations();
        clearToStations();
    }

    @OnClick(R.id.fare_fragment_button_query)
    public void onClickQuery() {
        try {
            // The direction is sent as 1 or 2, and the stations may still be null if none were
            // picked.
            Integer mRouteId = Integer.parseInt(selectedRoute.getRouteId());
            presenter.queryFare(mRouteId, getDirectionValue(),
                    selectedFromStation, selectedToStation);

        } catch (Exception e) {
            // no route may be selected yet
            String routeId = selectedRoute != null ? selectedRoute.getRouteId() : null;
            Toast.makeText(requireContext(), "cannot parse routeId -> "
                            + routeId,
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void showStationSuggestions(CompletionTextView textView,
                                        ArrayAdapter adapter) {
        // Empty filter first, then a forced dropdown, so the full list opens even when the field
        // holds no text.
        adapter.getFilter().filter("");
        textView.forceShowDropDown();
    }

    private void setupCompletionHint(FareStationAutoCompleteTextView textView,
                                     StationAdapter adapter) {
        // Clicking this field's completion hint switches its list between the two directions.
        textView.setCompletionHintOnClickListener(v -> onSwitchDirectionClick(textView,
                adapter, v));
    }

    /**
     * Builds "<desc> <fare> <dollar>"; for a fare of 30 the result is desc, a space, "30" in
     * colorSecondary, a space and the dollar string.
     */
    private void appendFareText(TextView textView, String desc, int fare) {
        // Clears the old text first so repeated results don't pile up.
        textView.setText("");
        textView.append(desc);

        SpannableString ssText = new SpannableString(String.valueOf(fare));
        // The span covers every digit of the number and none of the labels around it.
        ssText.setSpan(new ForegroundColorSpan(colorSecondary), 0, ssText.length(), Spanned
                .SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.append(" ");
        textView.append(ssText);
        textView.append(" ");
        textView.append(dollar);
    }

    /**
     * Clears the text and the selection together, so the field never shows a stop that is no
     * longer selected.
     */
    private void clearSelectedFromStation() {
        tvStationFrom.getEditableText().clear();
        selectedFromStation = null;
    }

    private void clearSelectedToStation() {
        tvStationTo.getEditableText().clear();
        selectedToStation = null;
    }

    // 1-based direction number
    private Integer getDirectionValue() {
        // Position 0 gives 1 (outbound), position 1 gives 2 (return).
        return direction + 1;
    }

    @Override
    public void showFare(FareResult fareResult) {
        svFareResultBack.setVisibility(View.VISIBLE);

        // A matching route hides both e-card subtitles; otherwise they are shown.
        boolean isSpecialRoute = Arrays.asList(SPECIAL_ROUTE_CODES).contains(selectedRoute.getRouteName());

        tvSubETitle.setVisibility(isSpecialRoute ? View.GONE : View.VISIBLE);
        tvCitySubETitle.setVisibility(isSpecialRoute ? View.GONE : View.VISIBLE);

        appendFareText(tvFull, full, fareResult.getFullFare());
        appendFareText(tvReduced, reduced, fareResult.getReducedFare());
        appendFareText(tvEFull, full, fareResult.getECardFullFare());
        appendFareText(tvEReduced, reduced, fareResult.getECardReducedFare());
        appendFareText(tvCityEFull, full, fareResult.getCityECardFullFare());
        appendFareText(tvCityEReduced, reduced, fareResult.getCityECardReducedFare());

        // Runs after the route check, so English hides the subtitles on every route.
        if (BusApplication.localeHelper.getLanguage().equals("en")) {
            tvSubETitle.setVisibility(View.GONE);
            tvCitySubETitle.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoading() {
        // Added to the current label; showQueryLabel later restores the plain label from
        // resources.
        btQuery.append(" ...");
    }

    @Override
    public void showOutboundStops(List<StopItem> outboundStops) {
        // Stored even when the return direction is selected, so a direction switch can offer it
        // later.
        this.outboundStops = outboundStops;

        // A switchable route gives both station fields the SWITCH_TO_ANOTHER hint and its click
        // handler; otherwise the hint is removed.
        if (selectedRoute != null && selectedRoute.isDirectionSwitchable()) {
            tvStationFrom.setDirectionStatus(FareStationAutoCompleteTextView.DirectionStatus.SWITCH_TO_ANOTHER);
            tvStationTo.setDirectionStatus(FareStationAutoCompleteTextView.DirectionStatus.SWITCH_TO_ANOTHER);

            setupCompletionHint(tvStationFrom, fromStationAdapter);
            setupCompletionHint(tvStationTo, toStationAdapter);
        } else {
            tvStationFrom.clearCompletionHint();
            tvStationTo.clearCompletionHint();
        }

        // The adapters are filled only when outbound is selected; the destination list starts as
        // the whole line and narrows once a departure is picked.
        if (getDirectionValue().intValue() == 1) {
            fromStationAdapter.setStops(outboundStops);
            toStationAdapter.setStops(outboundStops);
        }
    }

    @Override
    public void showRoutes(Collection<Route> routes) {
        routeAdapter.setRoutes(routes);
    }

    @Override
    public void showReturnStops(List<StopItem> returnStops) {
        this.returnStops = returnStops;
        // Unlike the outbound callback, the hint status is set here only when the return direction
        // is selected.
        if (getDirectionValue().intValue() == 2) {
            if (selectedRoute != null && selectedRoute.isDirectionSwitchable()) {
                tvStationFrom.setDirectionStatus(FareStationAutoCompleteTextView.DirectionStatus.SWITCH_TO_ANOTHER);
                tvStationTo.setDirectionStatus(FareStationAutoCompleteTextView.DirectionStatus.SWITCH_TO_ANOTHER);

                setupCompletionHint(tvStationFrom, fromStationAdapter);
                setupCompletionHint(tvStationTo, toStationAdapter);
            } else {
                tvStationFrom.clearCompletionHint();
                tvStationTo.clearCompletionHint();
            }
            fromStationAdapter.setStops(returnStops);
            toStationAdapter.setStops(returnStops);
        }
    }


    @Override
    public void showProviders(Collection<ProviderItem> providers) {
        // The cast requires the presenter to pass a List.
        providerAdapter.setItems((List<ProviderItem>) providers);
    }

    @Override
    public void showQueryLabel() {
        btQuery.setText(R.string.query);
    }

    @Override
    public void hideFareResult() {
        // INVISIBLE rather than GONE, so the result area keeps its space in the layout.
        svFareResultBack.setVisibility(View.INVISIBLE);
    }

    public void selectRoute(Route route) {
        directionAdapter.setRoute(route);
        // The direction goes back to the new route's first one: onDirectionSelected clears the
        // stations and loads the new route's stops.
        spStationDirection.setText(directionAdapter.getItem(0), false);
        onDirectionSelected(spStationDirection, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Keeps this instance, with its presenter and selections, across configuration changes.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Returns rootView from BaseFragment, not the value of the super call.
        return rootView;
    }
}
