/*
 * Runs a form that builds a stop report from a chosen route, direction, station and reason, with
 * optional attached pictures, and sends it through ReportViewModel. Choices go one way. Picking a
 * route or direction calls into the view model, and its LiveData observers (routeOptions,
 * selectedRoute, stationItems, reportResult, loadState) fill the adapters, clear dependent fields
 * and show the result. onCreate must run before onViewCreated, because it creates the view model
 * and images controller that the view setup uses. After a response, showResult asks for a null
 * route, which resets the whole form.
 */
package maxwin.com.busapp.activity.report;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnTouch;

import java.util.List;

import maxwin.com.busapp.activity.fare.StationAdapter;
import maxwin.com.busapp.activity.report.ReportModels.ImagePaths;
import maxwin.com.busapp.activity.report.epoxy.controller.ImagesController;

import tms.tw.publictransit.TaichungCityBus.BaseFragment;
import tms.tw.publictransit.TaichungCityBus.R;
import tms.tw.publictransit.TaichungCityBus.common.state.LoadState;
import tms.tw.publictransit.TaichungCityBus.model.remote.CMSService;
import tms.tw.publictransit.TaichungCityBus.util.InputFilterUtil;

import tms.tw.publictransit.TaichungCityBus.model.data.RouteInfo.StopItem;
import data.transit.route.model.RouteItem;

public class ReportFragment extends BaseFragment {
    @BindView(R.id.report_fragment_textView_route)
    AutoCompleteTextView tvRoute;
    @BindView(R.id.report_fragment_textView_station_direction)
    AutoCompleteTextView tvStationDirection;
    @BindView(R.id.report_fragment_textView_station)
    AutoCompleteTextView tvStation;
    @BindView(R.id.report_fragment_textView_reason)
    AutoCompleteTextView tvReason;
    @BindView(R.id.report_fragment_edit_description)
    EditText edDescription;
    @BindView(R.id.report_fragment_list_images)
    RecyclerView imageList;
    @BindView(R.id.report_fragment_button_send)
    Button send;
    @BindString(R.string.report)
    String title;
    @BindString(R.string.route)
    String route;
    /**
     * Shared by onViewCreated and resetForm: a text filter from InputFilterUtil plus a
     * 60-character length cap on the description.
     */
    private final InputFilter[] inputFilters = {
            InputFilterUtil.textFilter,
            InputFilterUtil.lengthFilter(60)};
    /**
     * Holds the picked image paths. The same instance is cleared on reset, redrawn by
     * imagesController and handed to sendReport.
     */
    private final ImagePaths imagePaths = new ImagePaths();
    /**
     * Assigned only by onRouteChanged and nulled by resetForm. submitReport needs both this and
     * selectedStop to be non-null.
     */
    private RouteItem selectedRoute;
    private StopItem selectedStop;
    private ReportViewModel viewModel;
    private ImagesController imagesController;
    private RouteAdapter routeAdapter;
    private StationDirectionAdapter stationDirectionAdapter;
    private StationAdapter stationAdapter;
    private ArrayAdapter<CharSequence> reasonAdapter;

    /**
     * Hides the keyboard and shows the route name. When the option has a suffix, a space and the
     * route string are appended, so name "12" becomes "12 " followed by that string. Only
     * viewModel.setRoute is called here; the selectedRoute field changes later, in onRouteChanged.
     */
    private void onRouteSelected(AdapterView<?> parent, View view, int position, long id) {
        getNavigationCallback().hideKeyboard();
        RouteAdapter.RouteOption option = (RouteAdapter.RouteOption) parent.getItemAtPosition(position);
        if (option.hasSuffix()) {
            tvRoute.setText(option.routeItem.getName().concat(" ").concat(route));
        } else {
            tvRoute.setText(option.routeItem.getName());
        }
        viewModel.setRoute(option.routeItem);
    }

    /**
     * While the state is LOADING the send button has no click listener, so taps do nothing. Any
     * other state restores submitting.
     */
    private static void onLoadStateChanged(ReportFragment fragment, LoadState state) {
        if (state == LoadState.LOADING) {
            fragment.send.setOnClickListener(null);
        } else {
            fragment.send.setOnClickListener(fragment::onSubmitClick);
        }
    }

    private static void onSendClick(ReportFragment fragment, View v) {
        submitReport(fragment);
    }

    /**
     * Positions are zero-based, so with five reasons only position 4 shows the description field.
     * That field's visibility also decides which text submitReport sends.
     */
    private void onReasonSelected(AdapterView<?> parent, View view, int position, long id) {
        // The last reason lets the user type a free description
        if (position + 1 == reasonAdapter.getCount()) {
            edDescription.setVisibility(View.VISIBLE);
        } else {
            edDescription.setVisibility(View.GONE);
        }
    }

    /**
     * Positions start at 0 but the direction sent starts at 1, since clearStationDirection uses 0
     * when nothing is chosen.
     */
    private void onDirectionSelected(AdapterView<?> parent, View view, int position, long id) {
        viewModel.setDirection(position + 1);
    }

    /**
     * Keeps the previous stop when the adapter is empty or when the item or its stop is null.
     */
    private void onStationSelected(AdapterView<?> parent, View view, int position, long id) {
        if (stationAdapter.getCount() > 0 && stationAdapter.getItem(position) != null && stationAdapter.getItem(position).stop != null) {
            selectedStop = stationAdapter.getItem(position).stop;
        }
    }

    /**
     * Takes the raw List from the routeOptions observer and passes it straight to the route
     * adapter.
     */
    private static void updateRoutes(ReportFragment fragment, List routes) {
        fragment.routeAdapter.setRoutes(routes);
    }

    /**
     * A null route comes from showResult and resets the whole form. A new route clears the chosen
     * direction and station before the direction list is refilled for it.
     */
    private static void onRouteChanged(ReportFragment fragment, RouteItem routeItem) {
        if (routeItem == null) {
            fragment.resetForm();
        } else {
            fragment.selectedRoute = routeItem;
            clearStationDirection(fragment);
            clearStation(fragment);
            // clearStationDirection has already emptied this adapter, so the direction list is
            // rebuilt from the new route alone.
            fragment.stationDirectionAdapter.setRoute(routeItem);
        }
    }

    /**
     * A null list is ignored and the current stations stay. Otherwise the chosen stop and the
     * station text are cleared before the new stops go in, so a stop from the old list cannot be
     * submitted.
     */
    private static void updateStations(ReportFragment fragment, List stations) {
        if (stations == null) {
            return;
        }
        clearStation(fragment);
        fragment.stationAdapter.setStops(stations);
    }

    /**
     * A null response is ignored.
     */
    private static void showResult(ReportFragment fragment, CMSService.StopReportResponse response) {
        if (response == null) {
            return;
        }
        try {
            new ReportResultDialog()
                    .show(fragment.requireActivity()
                                    .getSupportFragmentManager(),
                            "ReportResultDialog");
            // Reached only when show did not throw. The null route then reaches onRouteChanged,
            // which resets the form.
            fragment.viewModel.setRoute(null);
        } catch (Exception e) {
            Log.e("ReportFragment", "showResult", e);
        }
    }

    /**
     * Only ACTION_UP opens a list, and returning true consumes that release. Any other view id
     * returns false, so the touch is handled normally.
     */
    private static boolean onTouchAutoCompleteTextView(ReportFragment fragment, View v, MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return false;
        }
        AutoCompleteTextView autoCompleteTextView;
        ArrayAdapter adapter;
        switch (v.getId()) {
            case R.id.report_fragment_textView_route:
                autoCompleteTextView = fragment.tvRoute;
                adapter = fragment.routeAdapter;
                break;
            case R.id.report_fragment_textView_station_direction:
                autoCompleteTextView = fragment.tvStationDirection;
                adapter = fragment.stationDirectionAdapter;
                break;
            case R.id.report_fragment_textView_station:
                autoCompleteTextView = fragment.tvStation;
                adapter = fragment.stationAdapter;
                break;
            case R.id.report_fragment_textView_reason:
                autoCompleteTextView = fragment.tvReason;
                adapter = fragment.reasonAdapter;
                break;
            default:
                return false;
        }
        showDropDown(autoCompleteTextView, adapter);
        return true;
    }

    /**
     * Filtering with an empty string resets the adapter's filter (for the stock ArrayAdapter
     * filter this yields every item), so the full list opens even when the field already holds
     * text.
     */
    private static void showDropDown(AutoCompleteTextView textView, ArrayAdapter adapter) {
        adapter.getFilter().filter("");
        textView.showDropDown();
    }

    /**
     * Without read permission, it requests the permission under code 1002, and
     * onRequestPermissionsResult calls back here once granted. With permission, it opens the
     * gallery picker allowing several images, answered in onActivityResult under code 1001.
     */
    private static void openImagePicker(ReportFragment fragment) {
        if (ContextCompat.checkSelfPermission(fragment.requireContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            fragment.requestPermissions(new String[]
                    {Manifest.permission.READ_EXTERNAL_STORAGE}, 1002);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            fragment.startActivityForResult(intent, 1001);
        }
    }

    /**
     * Clears the chosen stop, the station list and the typed text. The null check covers calls
     * made before the adapter exists.
     */
    private static void clearStation(ReportFragment fragment) {
        fragment.selectedStop = null;
        if (fragment.stationAdapter != null) {
            fragment.stationAdapter.clear();
        }
        fragment.tvStation.getEditableText().clear();
    }

    /**
     * Sends direction 0 to the view model, then empties the direction list and its text.
     */
    private static void clearStationDirection(ReportFragment fragment) {
        fragment.viewModel.setDirection(0);
        if (fragment.stationDirectionAdapter != null) {
            fragment.stationDirectionAdapter.clear();
        }
        fragment.tvStationDirection.getEditableText().clear();
    }

    /**
     * Returns quietly when the route, the stop or the text is missing. If the free-text field is
     * shown its text is sent; otherwise the reason text is sent, so picking any reason but the
     * last sends that reason's label.
     */
    private static void submitReport(ReportFragment fragment) {
        if (fragment.selectedRoute == null) {
            return;
        }
        if (fragment.selectedStop == null) {
            return;
        }
        String description = (fragment.edDescription.isShown() ? fragment.edDescription.getText() : fragment.tvReason.getText()).toString();
        if (description.isEmpty()) {
            return;
        }

        CMSService.StopReport repport = new CMSService.StopReport();
        // Route and station ids are held as strings and parsed to int here.
        repport.routeId = Integer.parseInt(fragment.selectedRoute.getRouteId());
        repport.routeName = fragment.selectedRoute.getName();
        repport.goBack = fragment.selectedStop.getGoBack();
        repport.stationId = Integer.parseInt(fragment.selectedStop.getStation().getId());
        repport.stationName = fragment.selectedStop.getStation().getName();
        repport.stopId = fragment.selectedStop.getStopId();
        repport.stopName = fragment.selectedStop.getStation().getName();
        repport.description = description;
        repport.platform = "Android";

        // Passes the same imagePaths instance the image list shows, so the pictures picked so far
        // go with the report.
        fragment.viewModel.sendReport(fragment.imagePaths, repport);
    }

    private String getFilePath(Uri contentUri) {
        String[] projection = new String[]{MediaStore.Images.Media.DATA};
        // Reads the legacy DATA column for a file path. Only the first row is used; no cursor, no
        // such column or no row gives null.
        try (Cursor c = getContext().getContentResolver().query(contentUri, projection, null, null, null)) {
            int column = c == null ? -1 : c.getColumnIndex(projection[0]);
            return column >= 0 && c.moveToFirst() ? c.getString(column) : null;
        }
    }

    /**
     * The listener that onLoadStateChanged restores whenever the state is not loading.
     */
    private void onSubmitClick(View view) {
        ReportFragment.submitReport(this);
    }

    /**
     * Called by the add-image item of imagesController, wired in onCreate.
     */
    private void onAddImageClick(View view) {
        ReportFragment.openImagePicker(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant for code 1002 reopens the picker; a denial shows a short toast.
        if (requestCode == 1002 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            ReportFragment.openImagePicker(this);
        } else {
            Toast.makeText(requireContext(), "require permission", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.report_fragment;
    }

    /**
     * Adapters are built before they are attached. Observers use the view lifecycle owner, so they
     * detach with the view and re-register on a new view, while the retained fragment and its view
     * model live on.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle(title);

        routeAdapter = new RouteAdapter(requireContext());
        stationDirectionAdapter = new StationDirectionAdapter(requireContext());
        stationAdapter = new StationAdapter(requireContext());
        reasonAdapter = ArrayAdapter.createFromResource(requireContext(),
                R.array.report_reason, R.layout.fare_dropdown_item_text);

        tvRoute.setAdapter(routeAdapter);
        tvStationDirection.setAdapter(stationDirectionAdapter);
        tvStation.setAdapter(stationAdapter);
        tvReason.setAdapter(reasonAdapter);
        edDescription.setFilters(inputFilters);

        imageList.setAdapter(imagesController.getAdapter());
        imageList.setHasFixedSize(true);
        imageList.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false));
        imageList.setAdapter(imagesController.getAdapter());
        // Shows any paths already held; these survive a view rebuild because the fragment instance
        // is retained.
        imagesController.setData(imagePaths);

        tvRoute.setOnItemClickListener(this::onRouteSelected);
        tvReason.setOnItemClickListener(this::onReasonSelected);
        tvStationDirection.setOnItemClickListener(this::onDirectionSelected);
        tvStation.setOnItemClickListener(this::onStationSelected);

        // Each observer forwards to a static helper that takes the fragment explicitly.
        viewModel.routeOptions.observe(getViewLifecycleOwner(), routes -> ReportFragment.updateRoutes(this, routes));
        viewModel.selectedRoute.observe(getViewLifecycleOwner(), routeItem -> ReportFragment.onRouteChanged(this, routeItem));
        viewModel.stationItems.observe(getViewLifecycleOwner(), stations -> ReportFragment.updateStations(this, stations));
        viewModel.reportResult.observe(getViewLifecycleOwner(), response -> ReportFragment.showResult(this, response));
        viewModel.loadState.observe(getViewLifecycleOwner(), state -> ReportFragment.onLoadStateChanged(this, state));

        // Sets the first send listener; onLoadStateChanged replaces it whenever loadState emits.
        send.setOnClickListener(v -> ReportFragment.onSendClick(this, v));
    }

    /**
     * Clears both selections, every field and the images. It also hides the description again
     * until the last reason is picked.
     */
    public void resetForm() {
        selectedRoute = null;
        selectedStop = null;
        tvRoute.setText("");
        tvStationDirection.setText("");
        tvStation.setText("");
        tvReason.setText("");
        edDescription.setText("");
        edDescription.setVisibility(View.GONE);
        // Filters limit the description to 60 characters through the character filter; set in
        // onViewCreated as well, so the first report has them too.
        edDescription.setFilters(inputFilters);
        // Cleared in place, then handed back to imagesController so the list redraws empty.
        imagePaths.clear();
        imagesController.setData(imagePaths);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the picker's request code 1001 is handled here.
        if (requestCode == 1001) {
            // A multi-select result carries ClipData; a single pick may come only through
            // getData(). A picture whose file path cannot be read is not added.
            if (resultCode == Activity.RESULT_OK && data.getClipData() != null) {
                ClipData clipData = data.getClipData();
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    String path = getFilePath(item.getUri());
                    if (path != null) imagePaths.addPath(path);
                }
                imagesController.setData(imagePaths);
            } else if (resultCode == Activity.RESULT_OK && data.getData() != null) {
                String path = getFilePath(data.getData());
                if (path != null) imagePaths.addPath(path);
                imagesController.setData(imagePaths);
            }
        }
    }

    /**
     * setRetainInstance keeps this instance, its image paths and its controller across
     * configuration changes. Routes are loaded once here rather than for each view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        setRetainInstance(true);

        // ViewModelProvider(this) scopes the view model to this fragment.
        viewModel = new ViewModelProvider(this)
                .get(ReportViewModel.class);
        viewModel.loadRoutes();
        imagesController = new ImagesController();
        imagesController.setAddImageListener(this::onAddImageClick);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    /**
     * Entry point for the touch listeners set in ReportFragment_ViewBinding. It delegates to the
     * static helper, which picks the field and adapter by view id.
     */
    @OnTouch
    public boolean onTouchAutoCompleteTextView(View v, MotionEvent event) {
        return ReportFragment.onTouchAutoCompleteTextView(this, v, event);
    }
}
