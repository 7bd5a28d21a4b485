/*
 * Drives the home screen: weather, AQI, marquee and bulletins come in through the HomeView
 * callbacks, a search bar offers route or landmark suggestions, and tabs pick a favorite category
 * whose estimates fill a horizontal attention list. The fragment is the presenter's view between
 * attachView in onViewCreated and detachView in onDestroyView. It observes HomeViewModel LiveData
 * for search results. isPostCutover is fixed in onCreate and shifts every tab index: before
 * cutover, tab 0 is an extra activity tab that shows the banner, so a category index is the tab
 * position minus one.
 */
package maxwin.com.busapp.activity.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bus.estimate.model.CityBusEstimate;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;

import java.util.List;

import maxwin.com.busapp.activity.routeestimate.RouteEstimateActivity;

import tms.tw.publictransit.TaichungCityBus.BaseFragment;
import tms.tw.publictransit.TaichungCityBus.BusApplication;
import tms.tw.publictransit.TaichungCityBus.Network.Weather_Retrofit.API_1.data.WeatherData;
import tms.tw.publictransit.TaichungCityBus.NavigationCallback;
import tms.tw.publictransit.TaichungCityBus.R;
import tms.tw.publictransit.TaichungCityBus.adapter.BaseListAdapter;
import tms.tw.publictransit.TaichungCityBus.common.state.LoadState;
import tms.tw.publictransit.TaichungCityBus.model.data.NearStation;
import tms.tw.publictransit.TaichungCityBus.model.data.RouteInfo;
import tms.tw.publictransit.TaichungCityBus.data.remote.bulletin.model.entity.Announcement;
import tms.tw.publictransit.TaichungCityBus.data.repository.HomeSettings;
import tms.tw.publictransit.TaichungCityBus.data.repository.RouteRepository;
import tms.tw.publictransit.TaichungCityBus.helper.weather.view.WeatherHelper;
import tms.tw.publictransit.TaichungCityBus.room.BusDatabase;
import tms.tw.publictransit.TaichungCityBus.room.BusRoute;
import tms.tw.publictransit.TaichungCityBus.room.CategoryEntity;
import tms.tw.publictransit.TaichungCityBus.room.FavoriteStop;
import tms.tw.publictransit.TaichungCityBus.util.CountdownTimers;
import tms.tw.publictransit.TaichungCityBus.util.InputFilterUtil;

/**
 * One instance handles Enter key presses, tab selections, countdown callbacks and attention list
 * clicks, so these paths share the fields below.
 */
public class HomePageFragment extends BaseFragment implements View.OnKeyListener, TabLayout.OnTabSelectedListener, HomeView, CountdownTimers.CountdownListener, BaseListAdapter.ItemClickListener {

  private static final String TAG = "HomePageFragment";

  /**
   * Applied to the search bar in onViewCreated: the SPACE filter plus a 30 character cap.
   */
  private final InputFilter[] inputFilters
      = {InputFilterUtil.SPACE, InputFilterUtil.lengthFilter(30)};

  /**
   * Filled from resources by the binding class; setupTabs reads entries 0 to 3 after cutover and 0
   * to 2 before it, so the array must hold at least that many.
   */
  @BindArray(R.array.default_favorite_category)
  String[] defaultFavoriteCategory;
  @BindView(R.id.homepage_fragment_textView_temperature)
  TextView tvTemperature;
  @BindView(R.id.homepage_fragment_textView_weather)
  TextView tvWeather;
  @BindView(R.id.homepage_fragment_textView_rain)
  TextView tvRain;
  @BindView(R.id.homepage_fragment_textView_AQI)
  TextView tvAQI;
  @BindView(R.id.homepage_fragment_imageView_weather)
  ImageView ivWeather;
  @BindView(R.id.homepage_fragment_spinner_searchOption)
  Spinner spRouteSearchOption;
  @BindView(R.id.homepage_fragment_editText_searchBar)
  AutoCompleteTextView etSearchBar;
  @BindView(R.id.homepage_fragment_progressBar_search_status)
  ProgressBar pbSearchStatus;
  @BindView(R.id.homepage_fragment_textView_marquee)
  MarqueeTextView tvMarquee;
  @BindView(R.id.homepage_fragment_tabLayout)
  TabLayout tabLayout;
  /**
   * Captured in setupTabs from positions 0 to 3; getTabAt returns null past the last tab, so the
   * layout needs four tabs before setText is called on these.
   */
  private TabLayout.Tab tabFirst;
  private TabLayout.Tab tabSecond;
  private TabLayout.Tab tabThird;
  private TabLayout.Tab tabFourth;
  @BindView(R.id.homepage_fragment_imageView_banner)
  ImageView banner;
  @BindView(R.id.homepage_fragment_recyclerView_attention)
  RecyclerView attentionList;
  @BindView(R.id.homepage_fragment_button_more)
  Button btMore;

  /**
   * Created per view in onViewCreated, started by startRefreshTimer and onProcessingFinish, and
   * cancelled in onPause.
   */
  private CountDownTimer countDownTimer;

  private HomeViewModel viewModel;

  private HomePresenter presenter;
  private ArrayAdapter searchOptionAdapter;
  private AttentionAdapter attentionAdapter;

  private HomeSettings startupFlag;

  /**
   * Decided once in onCreate by comparing the current time with a fixed cutover moment; it is not
   * re-evaluated while the fragment lives.
   */
  public boolean isPostCutover = false;


  /**
   * The framework recreates fragments through a no-argument constructor, so in that case the
   * navigation callback starts as null and a new presenter is built here.
   */
  public HomePageFragment() {
    this(null, new HomePresenter());
  }

  public HomePageFragment(NavigationCallback callback, HomePresenter presenter) {
    setNavigationCallback(callback);
    this.presenter = presenter;
    // Read once here and consulted in onStart to decide whether a pending reload must run.
    startupFlag = RouteRepository.getHomeSettings();
  }

  private void setupTabs() {
    // Converts 2 dp to pixels; at density 3.0 this gives 6 px, and the cast truncates any
    // fraction.
    int tabSelectedIndicatorHeight =
        (int) (2 * getResources().getDisplayMetrics().density);
    tabLayout.setSelectedTabIndicatorHeight(tabSelectedIndicatorHeight);

    tabFirst = tabLayout.getTabAt(0);
    tabSecond = tabLayout.getTabAt(1);
    tabThird = tabLayout.getTabAt(2);
    tabFourth = tabLayout.getTabAt(3);
    tabLayout.addOnTabSelectedListener(this);

    attentionList.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
    attentionAdapter = new AttentionAdapter(this);
    attentionList.setAdapter(attentionAdapter);

    // After cutover all four tabs are categories; before it the first tab is the activity tab and
    // the categories move one tab to the right.
    if (isPostCutover) {
      tabFirst.setText(defaultFavoriteCategory[0]);
      tabSecond.setText(defaultFavoriteCategory[1]);
      tabThird.setText(defaultFavoriteCategory[2]);
      tabFourth.setText(defaultFavoriteCategory[3]);
    } else {
      tabFirst.setText(R.string.home_tab_title_activity);
      tabSecond.setText(defaultFavoriteCategory[0]);
      tabThird.setText(defaultFavoriteCategory[1]);
      tabFourth.setText(defaultFavoriteCategory[2]);
    }
    // The default titles set above stay until updateTabTitles replaces them with category display
    // names.
    presenter.loadCategories(
        BusDatabase.getInstance(requireContext()).allRouteDao(),
        BusDatabase.getInstance(requireContext()).favoriteCategoryDao()
    );
  }

  private final TextWatcher searchTextWatcher = new TextWatcher() {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      // Landmark search runs only from three characters on, matching the threshold set for
      // landmark mode: "ab" is ignored, while "abc" and every later change trigger a search.
      if (s.length() < 3) {
        return;
      }
      viewModel.searchLandmark(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
  };

  private final AdapterView.OnItemSelectedListener spinnerItemSelectedListener
      = new AdapterView.OnItemSelectedListener() {
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
      // Clears the text and the old suggestions so nothing from the previous mode remains in the
      // dropdown.
      etSearchBar.setText(null);
      etSearchBar.setAdapter(null);
      // Position 0 is route number mode and position 1 is landmark mode, following the order of
      // the search_option array.
      switch (position) {
        case 0:
          // Route results come back through viewModel.routes and showRouteSuggestions.
          viewModel.loadRouteList();
          etSearchBar.setInputType(InputType.TYPE_CLASS_NUMBER);
          etSearchBar.setThreshold(1);
          etSearchBar.setHint(R.string.enter_route_number);
          // Landmark searching must stop in route mode; removing a watcher that was never added
          // has no effect.
          etSearchBar.removeTextChangedListener(searchTextWatcher);
          etSearchBar.setOnItemClickListener(routeItemClickListener);
          break;
        case 1:
          etSearchBar.setInputType(InputType.TYPE_CLASS_TEXT);
          etSearchBar.setThreshold(3);
          etSearchBar.setHint(R.string.enter_landmark);
          etSearchBar.addTextChangedListener(searchTextWatcher);
          etSearchBar.setOnItemClickListener(landmarkItemClickListener);
          break;
        default:
          break;
      }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
  };

  private final AdapterView.OnItemClickListener routeItemClickListener =
      (parent, view, position, id) -> onRouteItemClick(parent, view, position, id);

  /**
   * Ignores items that are not RouteInfo, so a click on any other adapter item does nothing.
   */
  private void onRouteItemClick(AdapterView<?> parent, View view, int position, long id) {
    Object obj = parent.getAdapter().getItem(position);
    if (!(obj instanceof RouteInfo)) {
      return;
    }
    RouteInfo route = (RouteInfo) obj;
    getNavigationCallback().startRouteEstimate(route);
  }

  private final AdapterView.OnItemClickListener landmarkItemClickListener =
      (parent, view, position, id) -> onLandmarkItemClick(parent, view, position, id);

  /**
   * Ignores items that are not NearStation.
   */
  private void onLandmarkItemClick(AdapterView<?> parent, View view, int position, long id) {
    Object obj = parent.getAdapter().getItem(position);
    if (!(obj instanceof NearStation)) {
      return;
    }
    NearStation station = (NearStation) obj;
    getNavigationCallback().openNearStations(station);
  }

  private void showSearchLoading(LoadState state) {
    // Every state other than LOADING hides the progress bar.
    pbSearchStatus.setVisibility(state == LoadState.LOADING ? View.VISIBLE : View.GONE);
  }

  private void showLandmarkSuggestions(List stations) {
    StationAdapter adapter = new StationAdapter(requireContext(), stations);
    etSearchBar.setAdapter(adapter);
  }

  private void showRouteSuggestions(List routes) {
    RouteAdapter adapter = new RouteAdapter(requireContext(), routes);
    etSearchBar.setAdapter(adapter);
    // Opens the dropdown at once, so the route list shows without waiting for more typing.
    etSearchBar.showDropDown();
  }

  /**
   * Hands a fixed web page to whatever app handles ACTION_VIEW; the banner uses this only before
   * cutover.
   */
  private void openShoppingPage(View view) {
    Intent intent = new Intent(Intent.ACTION_VIEW,
        Uri.parse("https://funtaichung.tw/2020shopping/Page/9"));
    startActivity(intent);
  }

  public static void logStartCall(Context context, String event, String title) {
  }

  @Override
  protected int getLayoutId() {
    // Sets the soft input mode as a side effect so the keyboard pans the window instead of
    // resizing it.
    requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    return R.layout.homepage_fragment;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    presenter.attachView(this);

    // The fragment is the countdown listener, so countdown events come back to onProcessingFinish.
    countDownTimer = CountdownTimers.create(this, requireContext());

    // searchOptionAdapter and viewModel are created in onCreate, so they exist before the spinner or
    // observers use them.
    spRouteSearchOption.setAdapter(searchOptionAdapter);
    spRouteSearchOption.setOnItemSelectedListener(spinnerItemSelectedListener);

    etSearchBar.setOnKeyListener(this);
    etSearchBar.setFilters(inputFilters);

    // Home info and bulletins are requested each time the view is created, including after
    // returning from the back stack.
    presenter.loadHomeInfo();
    presenter.loadBulletins();

    // Must run after binding and after onCreate has set isPostCutover, because tab titles and
    // index offsets depend on it.
    setupTabs();

    // Observers are bound to getViewLifecycleOwner(), so updates stop when that owner goes away.
    viewModel.searchStatus.observe(getViewLifecycleOwner(), this::showSearchLoading);
    viewModel.landmarks.observe(getViewLifecycleOwner(), stations -> showLandmarkSuggestions(stations));
    viewModel.routes.observe(getViewLifecycleOwner(), routes -> showRouteSuggestions(routes));

    // After cutover the attention list stays visible and the banner is hidden; before it the
    // banner is clickable and tab selection in onTabSelected toggles the two.
    if (isPostCutover) {
      attentionList.setVisibility(View.VISIBLE);
      btMore.setVisibility(View.VISIBLE);
      banner.setVisibility(View.GONE);
    } else {
      banner.setOnClickListener(this::openShoppingPage);
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    // The view is passed on to the navigation callback each time the fragment resumes.
    getNavigationCallback().setupUI(getView());
    presenter.loadFavoriteStops(
        BusDatabase.getInstance(requireContext()).favoriteStopDao());
    // The category index is the tab position minus one before cutover: tab 2 gives category 1, and
    // the activity tab 0 gives -1. After cutover, tab 2 gives category 2.
    presenter.loadFavoriteEstimates(
        BusDatabase.getInstance(requireContext()).allRouteDao(),
        BusDatabase.getInstance(requireContext()).favoriteCategoryDao(),
        tabLayout.getSelectedTabPosition() - (isPostCutover ? 0 : 1),
        BusApplication.localeHelper.getLanguage()
    );
    logStartCall(getActivity(), "StartCall", "");
  }

  @Override
  public void openRouteEstimate(FavoriteStop favoriteStop, BusRoute route) {
    Intent details = new Intent(requireContext(), RouteEstimateActivity.class);
    details.putExtra("go_back", favoriteStop.getDirection());
    details.putExtra("selectedPage", favoriteStop.getDirection() - 1);
    details.putExtra("selectedItem", favoriteStop.getSelectedItem());
    details.putExtra("routeId", favoriteStop.getRouteId());
    details.putExtra("routeName", favoriteStop.getRouteName());
    details.putExtra("routeName_en", favoriteStop.getRouteNameEn());
    details.putExtra("go", route.getGo());
    details.putExtra("go_en", route.getGoEn());
    details.putExtra("back", route.getBack());
    details.putExtra("back_en", route.getBackEn());
    startActivity(details);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Detaching here stops presenter callbacks from reaching views that have just been released.
    presenter.detachView();
  }

  @Override
  public void onStart() {
    // Clears the search text before each start, so the query is gone when the user returns.
    etSearchBar.setText("");
    super.onStart();
    // The pending flag is consumed once: it is reset after the reload so the next start does not
    // reload again.
    if (startupFlag.isRefreshPending()) {
      presenter.reload();
      startupFlag.setRefreshPending(false);
    }
  }

  /**
   * Reloads estimates for the selected tab using the same offset rule as onResume.
   */
  @Override
  public void onProcessingFinish() {
    try {
      presenter.loadFavoriteEstimates(
          BusDatabase.getInstance(requireContext()).allRouteDao(),
          BusDatabase.getInstance(requireContext()).favoriteCategoryDao(),
          tabLayout.getSelectedTabPosition() - (isPostCutover ? 0 : 1),
          BusApplication.localeHelper.getLanguage()
      );
    } catch (Exception e) {
      Log.e(TAG, "ProcessingFinish: ", e);
    }
    // Runs after the try block, so the timer restarts even if the load threw, and the refresh
    // cycle keeps going.
    countDownTimer.start();
  }

  @Override
  public void startRefreshTimer() {
    countDownTimer.start();
  }

  @Override
  public void onPause() {
    // Cancelled before super so no refresh runs while paused; onResume does not start it again,
    // only startRefreshTimer or onProcessingFinish do.
    countDownTimer.cancel();
    super.onPause();
  }

  @Override
  public void showWeather(WeatherData data) {
    WeatherHelper.bind(data, tvRain, tvWeather, tvTemperature, ivWeather);
  }

  @Override
  public void showRoutes(List<CityBusEstimate> cityBusEstimates) {

  }

  @Override
  public void showAttentionList(List<AttentionItem> items) {
    attentionAdapter.setItems(items);
  }

  @Override
  public void showAqi(String aqi) {
    tvAQI.setText(getString(R.string.aqi_concat_value, aqi));
  }

  @Override
  public void showMarquee(List<MarqueeItem> marquees) {
    // An empty list keeps whatever the marquee is already showing.
    if (!marquees.isEmpty()) {
      tvMarquee.setMarquee(marquees);
    }
  }

  @Override
  public void updateTabTitles(List<CategoryEntity> categories) {
    if (isPostCutover) {
      tabFirst.setText(categories.get(0).getDisplayName(requireContext()));
      tabSecond.setText(categories.get(1).getDisplayName(requireContext()));
      tabThird.setText(categories.get(2).getDisplayName(requireContext()));
      tabFourth.setText(categories.get(3).getDisplayName(requireContext()));
    } else {
      tabSecond.setText(categories.get(0).getDisplayName(requireContext()));
      tabThird.setText(categories.get(1).getDisplayName(requireContext()));
      tabFourth.setText(categories.get(2).getDisplayName(requireContext()));
    }
  }

  @Override
  public void onTabSelected(TabLayout.Tab tab) {
    // After cutover the tab position is the category index itself.
    if (isPostCutover) {
      presenter.selectCategory(BusDatabase.getInstance(requireContext()).favoriteCategoryDao(), tabLayout.getSelectedTabPosition());
    } else {
      // The activity tab shows the banner and returns without selecting a category; INVISIBLE
      // keeps layout space, unlike the GONE used in onViewCreated.
      if (tab.getPosition() == 0) {
        attentionList.setVisibility(View.INVISIBLE);
        btMore.setVisibility(View.INVISIBLE);
        banner.setVisibility(View.VISIBLE);
        return;
      } else {
        attentionList.setVisibility(View.VISIBLE);
        btMore.setVisibility(View.VISIBLE);
        banner.setVisibility(View.INVISIBLE);
      }
      // Other tabs map to category position minus one, for example tab 3 selects category 2.
      presenter.selectCategory(BusDatabase.getInstance(requireContext()).favoriteCategoryDao(), tabLayout.getSelectedTabPosition() - 1);
    }
  }

  @Override
  public void onTabUnselected(TabLayout.Tab tab) {

  }

  @Override
  public void onTabReselected(TabLayout.Tab tab) {

  }

  /**
   * The click wiring for this and the other click methods below is done by
   * HomePageFragment_ViewBinding, which links each one to a view id.
   */
  @OnClick
  public void navigation() {
    getNavigationCallback().showDirection();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Scoped to this fragment, so it outlives configuration changes while the view and the
    // observers are rebuilt.
    viewModel = new ViewModelProvider(this).get(HomeViewModel.class);

    // Parsed in the device's default time zone and compared with the device clock once per
    // creation.
    org.joda.time.DateTime cutoverTime = org.joda.time.format.DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").parseDateTime("2020-09-01 00:00:00");
    isPostCutover = org.joda.time.DateTime.now().isAfter(cutoverTime);

    // Created here, before onViewCreated attaches it to the spinner.
    searchOptionAdapter = ArrayAdapter.createFromResource(requireContext(), R.array.search_option,
        R.layout.item_search_option);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    setTitle("");
    setHasOptionsMenu(true);
    return rootView;
  }

  @Override
  public boolean onKey(View view, int keyCode, KeyEvent event) {
    // Only the ACTION_DOWN of Enter acts, so one press starts one search. Returning false lets the
    // view still handle the key.
    if (keyCode == KeyEvent.KEYCODE_ENTER) {
      if (event.getAction() == KeyEvent.ACTION_DOWN) {
        getNavigationCallback().hideKeyboard();
        String keyword = etSearchBar.getText().toString();
        // An empty keyword only hides the keyboard and opens no search.
        if (keyword.isEmpty()) {
          getNavigationCallback().hideKeyboard();
          return false;
        }
        getNavigationCallback().showRouteSearchWithQuery(keyword);
      }
    }
    return false;
  }

  @OnClick
  public void transactionToRouteSearch() {
    getNavigationCallback().showRouteSearch();
  }

  @OnClick
  public void transactionToFavorite() {
    getNavigationCallback().showFavoriteStop();
  }

  @OnClick
  public void transactionToNearestStop() {
    ((BusApplication) requireActivity().getApplication()).requestLocationPermission(requireActivity());
    getNavigationCallback().showNearestStop();
  }

  @OnClick
  public void popLogoDescription() {
    // Uses the home_logo_dialog style for the title and description dialog.
    AlertDialog.Builder builder
        = new AlertDialog.Builder(requireContext(), R.style.home_logo_dialog);
    builder.setTitle(R.string.golden_logo_title)
        .setMessage(R.string.golden_logo_description);

    AlertDialog confirmDialog = builder.create();
    confirmDialog.show();
  }

  @OnClick
  public void transactionToFare() {
    getNavigationCallback().showFare();
  }

  @OnClick
  public void transactionToMetro() {
    getNavigationCallback().showMetro();
  }

  @OnClick
  public void transactionToNews() {
    getNavigationCallback().showNews();
  }

  @Override
  public void showBulletins(List<Announcement> bulletins) {
    // Any failure while building or showing the dialog is logged instead of crashing the screen.
    try {
      BulletinsDialog dialog = new BulletinsDialog(bulletins);

      dialog.show(requireActivity().getSupportFragmentManager(), "BulletinsDialog");
    } catch (Exception e) {
      Log.e(TAG, "showBulletins ", e);
    }
  }

  @Override
  public void onItemClick(View view, int position) {
    // The add and more buttons inside the list both lead to the favorites screen.
    if (view.getId() == R.id.homepage_attentionView_item_add || view.getId() == R.id.homepage_attentionView_item_button_more) {
      getNavigationCallback().showFavoriteStop();
    } else {

      List<AttentionItem> items = attentionAdapter.getItems();
      // With no items, a click on a list row also leads to favorites instead of indexing an empty
      // list.
      if (items.isEmpty()) {
        getNavigationCallback().showFavoriteStop();
        return;
      }

      // The clicked position indexes the adapter's items and its favoriteId is handed to the
      // presenter.
      presenter.openFavoriteStop(
          BusDatabase.getInstance(this.requireContext()).favoriteStopDao(),
          items.get(position).favoriteId
      );
    }

  }
}
