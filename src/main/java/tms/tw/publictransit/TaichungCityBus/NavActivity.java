/*
 * Hosts the app's main screen: a toolbar, a navigation drawer and one container (R.id.fragment)
 * whose content is swapped among fragments that are created lazily. onCreate attaches the
 * application callbacks and the bus service, runs the base setup, wires the toolbar, drawer and
 * header, shows the home page and starts a version check. Drawer selections and the
 * NavigationCallback calls made by fragments both end in a replace transaction on that container,
 * or in starting the route-estimate or near-stations activity. Location permission is checked at
 * startup, and its result refreshes location through the callbacks. Back closes the drawer,
 * returns to the home page, or exits on a second press within two seconds.
 */
package tms.tw.publictransit.TaichungCityBus;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import java.text.SimpleDateFormat;
import java.util.Date;

import transit.route.model.Direction;
import maxwin.com.busapp.activity.fare.FareFragment;
import maxwin.com.busapp.activity.home.HomePageFragment;
import maxwin.com.busapp.activity.metro.MetroFragment;
import maxwin.com.busapp.activity.nearStation.NearStationsEstimateActivity;
import maxwin.com.busapp.activity.neareststop.List.NearestStopListFragment;
import maxwin.com.busapp.activity.neareststop.Map.NearestStopMapFragment;
import maxwin.com.busapp.activity.news.NewsFragment;
import maxwin.com.busapp.activity.report.ReportFragment;
import maxwin.com.busapp.activity.routeestimate.FavoriteStopFragment;
import maxwin.com.busapp.activity.routeestimate.RouteEstimateActivity;
import maxwin.com.busapp.activity.routesearch.DirectionFragment;
import maxwin.com.busapp.activity.routesearch.RouteSearchFragment;
import maxwin.com.busapp.activity.routesearch.RouteSearchFragmentActive;
import maxwin.com.busapp.activity.routesearch.SettingFragment;
import maxwin.com.busapp.activity.routesearch.TaxiBusRouteSearchFragment;

import tms.tw.publictransit.TaichungCityBus.utils.BusServiceImpl;
import tms.tw.publictransit.TaichungCityBus.model.data.NearStation;
import tms.tw.publictransit.TaichungCityBus.model.data.RouteInfo;

/**
 * Each screen fragment is cached in a field, so switching away and back reuses the same instance
 * for as long as this activity object lives.
 */
public class NavActivity extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener, NavigationCallback {

    /**
     * Log tag for the permission-result and action-bar messages below.
     */
    private static String TAG = "NavActivity";
    /**
     * Set only when the Application implements AppCallbacks; getAppCallbacks hands this same
     * reference, possibly null, to callers.
     */
    private AppCallbacks appCallbacks;
    private DrawerLayout drawerLayout;
    /**
     * Taken from BusApplication.localeHelper when that is non-null; otherwise it stays null and
     * getBusService returns null.
     */
    private BusService busService;
    /**
     * Fragment caches below start null and are filled by their getters on first use.
     */
    private HomePageFragment homePageFragment;
    private FavoriteStopFragment favoriteStopFragment;
    private RouteSearchFragment routeSearchFragment;
    private TaxiBusRouteSearchFragment taxiBusRouteSearchFragment;

    private RouteSearchFragmentActive routeSearchFragmentActive;
    private NearestStopListFragment nearestStopListFragment;
    private NearestStopMapFragment nearestStopMapFragment;
    private FareFragment fareFragment;
    private NewsFragment newsFragment;
    private DirectionFragment directionFragment;
    private SettingFragment settingFragment;
    private MetroFragment metroFragment;
    private ReportFragment reportFragment;
    /**
     * Creates the list fragment on the first call and returns that same instance afterwards.
     */
    private NearestStopListFragment getNearestStopListFragment() {
        if (nearestStopListFragment == null)
            nearestStopListFragment = new NearestStopListFragment();
        return nearestStopListFragment;
    }

    private NearestStopMapFragment getNearestStopMapFragment() {
        if (nearestStopMapFragment == null)
            nearestStopMapFragment = new NearestStopMapFragment();
        return nearestStopMapFragment;
    }


    /**
     * Unlike the plain getters, a reused instance has its previous query cleared, so reopening
     * route search from the drawer starts empty.
     */
    private RouteSearchFragment getRouteSearchFragment() {
        if (routeSearchFragment == null)
            routeSearchFragment = new RouteSearchFragment();
        else
            routeSearchFragment.clearQuery();
        return routeSearchFragment;
    }

    /**
     * Same create-or-clear rule as getRouteSearchFragment, applied to a separate instance.
     */
    private RouteSearchFragmentActive getRouteSearchFragmentActive() {
        if (routeSearchFragmentActive == null)
            routeSearchFragmentActive = new RouteSearchFragmentActive();
        else
            routeSearchFragmentActive.clearQuery();
        return routeSearchFragmentActive;
    }

    /**
     * Same create-or-clear rule, for the taxi-bus search instance.
     */
    private TaxiBusRouteSearchFragment getTaxiBusRouteSearchFragment() {
        if (taxiBusRouteSearchFragment == null)
            taxiBusRouteSearchFragment = new TaxiBusRouteSearchFragment();
        else
            taxiBusRouteSearchFragment.clearQuery();
        return taxiBusRouteSearchFragment;
    }

    /**
     * Time in milliseconds of the last back press that showed the exit toast. It starts at 0, so
     * the first press on the home page always shows the toast, since the current time minus 0 is
     * far above 2000.
     */
    private long lastBackPressTime;

    @Override
    protected int getLayoutId() {
        // The views looked up in onCreate (toolbar, fab, drawer_layout, nav_view) and the fragment
        // container must all exist in this layout.
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Used only for a startup timing log; the pattern gives values like 09:15:02.347.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss.SSS");
        String currentDateTime = sdf.format(new Date());
        Log.d("TimeCheck", "NavActivity onCreate:" + currentDateTime);
        // Application callbacks are attached before super.onCreate so that they are set before the
        // base class and the fragments it may restore run. If the application does not implement
        // AppCallbacks, appCallbacks stays null, and onRequestPermissionsResult would then fail on
        // its initLocation call.
        if (getApplication() instanceof AppCallbacks) {

            appCallbacks = (AppCallbacks) getApplication();
            appCallbacks.requestLocationPermission(this);
            appCallbacks.initLocation(this);

        }

        // When the application is not a BusApplication, or localeHelper is null, busService stays
        // null.
        if (getApplication() instanceof BusApplication) {

            BusServiceImpl localeHelper = BusApplication.localeHelper;
            if (localeHelper != null)
                busService = localeHelper;
        }

        // The view lookups that follow come after this call, so they depend on the base setup
        // having run first.
        super.onCreate(savedInstanceState);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        // Runs after the toolbar is set; below Android M with neither permission granted it only
        // returns false and asks nothing.
        checkLocationPermission();
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
        // drawerLayout must be assigned before setupDrawer, which hands it to the toggle.
        drawerLayout = findViewById(R.id.drawer_layout);
        setupDrawer(toolbar);

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // tapping the drawer header returns to the home page
        navigationView.getHeaderView(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHomePage();
                drawerLayout.closeDrawers();
            }
        });

        // Runs on every onCreate, including recreation from saved state, so the container always
        // starts on the home page.
        showHomePage();


        // Started last, after the home page transaction has been committed.
        new VersionChecker(this, getPackageName()).check();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }


    /**
     * The toggle links the drawer to the toolbar's navigation icon. It must be registered as a
     * drawer listener so the icon follows open and close, and syncState makes the icon match the
     * current drawer state. The two strings are the open and close accessibility descriptions.
     */
    public void setupDrawer(Toolbar toolbar) {
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this,
                drawerLayout,
                toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
    }

    @Override
    public boolean checkLocationPermission() {
        // Returns true when either fine or coarse location is granted; only when both are missing
        // does it request them and return false. For example, coarse granted and fine denied
        // returns true with no request.
        if (
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                requestLocationPermission();

            return false;
        }
        return true;
    }

    /**
     * When the system says a rationale should be shown for coarse location, only a toast appears
     * and nothing is requested this time. Otherwise both permissions are requested with code 10,
     * which onRequestPermissionsResult handles.
     */
    private void requestLocationPermission() {

        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            Toast.makeText(this, "Location permission is needed!", Toast.LENGTH_SHORT).show();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(
                        new String[]{
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION
                        },
                        10
                );
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated R.menu.main visible.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // No item is handled here; every selection goes to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d(TAG, "onRequestPermissionsResult  requestCode" + requestCode);
        // Request codes other than 1000 and 10 get nothing beyond the superclass call.
        switch (requestCode) {
            case 1000: // the application's request, the one the user sees (a second one at once is cancelled)
            case 10:
                // Location is refreshed on every result for these codes, granted or not, so the
                // callbacks see the current permission state.
                appCallbacks.initLocation(this);
                // Both branches only log. Results arrive in the order the permissions were
                // requested, coarse then fine for code 10; for example {GRANTED, GRANTED} logs
                // "aa", and any other result logs "bb".
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED
                ) {
                    Log.d(TAG, "onRequestPermissionsResult aa");
                } else {
                    Log.d(TAG, "onRequestPermissionsResult bb");
                }
        }
    }

    @Override
    public void setActionBarTitleVisible(boolean visible) {
        // Hides or shows the whole action bar, not only its title; it is null when no support
        // action bar has been set.
        if (getSupportActionBar() != null)
            if (visible)
                getSupportActionBar().show();

            else
                getSupportActionBar().hide();

        else
            Log.d(TAG, "setActionBarTitleIsVisible: ActionBar is null");
    }

    @Override
    public void setActionBarColor(int colorRes) {

        // colorRes is a color resource id, not a color value; it is resolved through the resources
        // before being wrapped in a drawable.
        if (getSupportActionBar() != null)
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(colorRes)));

        else
            Log.d(TAG, "setActionBarBackground: ActionBar is null");
    }

    @Override
    public void setActionBarBackground(int id) {
        // id is a drawable resource id, loaded from the resources and used as the bar background.
        if (getSupportActionBar() != null)
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(id));

        else
            Log.d(TAG, "setActionBarBackground: ActionBar is null");
    }


    // navigation callback function
    @Override
    public void showTitle(String title) {
        // Shows the bar first in case a fragment hid it, then sets the activity title that the bar
        // displays.
        setActionBarTitleVisible(true);
        setTitle(title);
    }

    /**
     * Puts the cached home fragment under the tag "homePage", which onBackPressed looks up. No
     * back-stack entry is added, so returning to this screen is left to onBackPressed.
     */
    public void showHomePage() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment, getHomePageFragment(), "homePage");
        transaction.commit();
    }

    @Override
    public void startRouteEstimate(RouteInfo routeInfo) {
        // Intent extras are read by key, so these key strings must match the ones the estimate
        // activity reads.
        Intent intent = new Intent(this, RouteEstimateActivity.class);
        intent.putExtra("routeId", routeInfo.getRouteId());
        intent.putExtra("routeName", routeInfo.getRouteName());
        intent.putExtra("routeName_en", routeInfo.getRouteName());
        intent.putExtra("go", routeInfo.getGoName(Direction.GO));
        intent.putExtra("go_en", routeInfo.getGoName(Direction.GO));
        intent.putExtra("back", routeInfo.getBackName(Direction.GO));
        intent.putExtra("back_en", routeInfo.getBackName(Direction.GO));

        startActivity(intent);
    }

    @Override
    public void showFavoriteStop() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment, getFavoriteStopFragment(), "favoriteStop");
        transaction.commit();
    }

    @Override
    public void showRouteSearch() {
        // The getter has already cleared any earlier query on a reused fragment.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment, getRouteSearchFragment(), "routeSearch");
        transaction.commit();
    }

    @Override
    public void showRouteSearchWithQuery(String query) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The getter clears the old query before setQuery runs, so the new query survives; calling
        // setQuery before the getter would let the clear wipe it.
        RouteSearchFragment f = getRouteSearchFragment();
        f.setQuery(query);
        transaction.replace(R.id.fragment, f, "routeSearch");
        transaction.commit();
    }

    @Override
    public void showNearestStop() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The list screen; showNearestStopMap uses a separate, independently cached map fragment.
        transaction.replace(R.id.fragment, getNearestStopListFragment(), "nearestStop");
        transaction.commit();
    }

    @Override
    public void showFare() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment, getFareFragment(), "fare");
        transaction.commit();
    }

    @Override
    public void showMetro() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment, getMetroFragment(), "metro");
        transaction.commit();
    }

    @Override
    public void showNews() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment, getNewsFragment(), "news");
        transaction.commit();
    }
    @Override
    public void showDirection() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment, getDirectionFragment(), "direction");
        transaction.commit();
    }
    /**
     * Not part of NavigationCallback; here it is reached from the drawer item nav_setup.
     */
    public void showSetting() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment, getSettingFragment(), "setting");
        transaction.commit();
    }

    /**
     * Reached from the drawer item nav_report.
     */
    public void showReport() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment, getReportFragment(), "report");
        transaction.commit();
    }
    @Override
    public void showNearestStopMap() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment, getNearestStopMapFragment(), "nearestStopMap");
        transaction.commit();
    }
    /**
     * The tag "routeSearchactive" differs from "routeSearch", so the two search fragments are
     * tracked apart in the manager.
     */
    public void showRouteSearchActive() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment, getRouteSearchFragmentActive(), "routeSearchactive");
        transaction.commit();
    }

    /**
     * Shown under its own tag, with a query cleared by the getter when the instance is reused.
     */
    public void showTaxiBusRouteSearch() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment, getTaxiBusRouteSearchFragment(), "routeSearchFragment_taxiBus");
        transaction.commit();
    }
    /**
     * Null when the application does not implement AppCallbacks.
     */
    @Override
    public AppCallbacks getAppCallbacks() {
        return appCallbacks;
    }

    @Override
    public BusService getBusService() {
        return busService;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // The transaction begun here is committed only by the four cases that fill it directly.
        // The other cases call show methods that begin their own, leaving this one uncommitted. An
        // unknown id changes nothing on screen, but the drawer still closes.
        int id = menuItem.getItemId();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        switch (id) {
            case R.id.nav_fare:
                showFare();
                break;
            case R.id.nav_metro:
                showMetro();
                break;
            case R.id.nav_news:
                showNews();
                break;
            case R.id.nav_home_page:
                // Same effect as showHomePage, done inline with the shared transaction.
                transaction.replace(R.id.fragment, getHomePageFragment(), "homePage");
                transaction.commit();
                break;
            case R.id.nav_routeSearch:
                // The getter clears any previous query, so this entry always opens an empty
                // search.
                transaction.replace(R.id.fragment, getRouteSearchFragment(), "routeSearch");
                transaction.commit();
                break;
            case R.id.nav_nearestStop:
                transaction.replace(R.id.fragment, getNearestStopListFragment(), "nearestStop");
                transaction.commit();
                break;
            case R.id.nav_report:
                showReport();
                break;
            case R.id.nav_favorite:
                transaction.replace(R.id.fragment, getFavoriteStopFragment(), "favoriteStop");
                transaction.commit();
                break;

            case R.id.nav_setup:
                showSetting();
                break;

            case R.id.nav_navigation:
                showDirection();
                break;

            case R.id.nav_active_advertising:
                showRouteSearchActive();
                break;
            case R.id.nav_taxi_bus:
                showTaxiBusRouteSearch();
                break;

            default:

        }
        // Looked up again by id, which yields the same view held in drawerLayout.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        // Returning true marks the tapped item as selected in the drawer.
        return true;
    }

    public HomePageFragment getHomePageFragment() {
        if (homePageFragment == null)
            homePageFragment = new HomePageFragment();
        return homePageFragment;
    }

    public FavoriteStopFragment getFavoriteStopFragment() {
        if (favoriteStopFragment == null)
            favoriteStopFragment = new FavoriteStopFragment();
        return favoriteStopFragment;
    }

    public FareFragment getFareFragment() {
        if (fareFragment == null)
            fareFragment = new FareFragment();
        return fareFragment;
    }

    public MetroFragment getMetroFragment() {
        if (metroFragment == null)
            metroFragment = new MetroFragment();
        return metroFragment;
    }

    public NewsFragment getNewsFragment() {
        if (newsFragment == null)
            newsFragment = new NewsFragment();
        return newsFragment;
    }

    public ReportFragment getReportFragment() {
        if (reportFragment == null)
            reportFragment = new ReportFragment();
        return reportFragment;
    }
    public DirectionFragment getDirectionFragment() {
        if (directionFragment == null)
            directionFragment = new DirectionFragment();
        return directionFragment;
    }
    public SettingFragment getSettingFragment() {
        if (settingFragment == null)
            settingFragment = new SettingFragment();
        return settingFragment;
    }
    @Override
    public void hideKeyboard() {
        // The keyboard is hidden through the focused view's window token; with no focused view,
        // nothing happens.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            Log.d("CloseKey", view.toString());
        }
    }

    @Override
    public void openNearStations(NearStation nearStation) {

        // Only a NearStation that is also Parcelable can go into the intent under "place"; any
        // other instance opens nothing and gives no message.
        if (nearStation instanceof Parcelable) {
            Intent intent = new Intent(this, NearStationsEstimateActivity.class);
            intent.putExtra("place", (Parcelable) nearStation);
            startActivity(intent);
        }

    }

    @Override
    public void onBackPressed() {

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // An open drawer takes priority; this press only closes it.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            // The home page counts as current only when the "homePage" fragment exists and isVisible() is
            // true; otherwise back returns to the home page instead of leaving, so back from any
            // other screen never exits directly.
            HomePageFragment fragment = (HomePageFragment) getSupportFragmentManager().findFragmentByTag("homePage");
            if (fragment != null && fragment.isVisible()) {
                // a second back press within two seconds exits
                if (System.currentTimeMillis() - lastBackPressTime < 2000) {
                    super.onBackPressed();
                } else {

                    Toast.makeText(this, getString(R.string.press_back_again_to_exit), Toast.LENGTH_SHORT).show();
                    // Reset on every toast, so the two-second window always counts from the latest
                    // toast.
                    lastBackPressTime = System.currentTimeMillis();
                }
            } else {
                // Replaces the current screen with the home page; a further press can then start
                // the exit sequence.
                showHomePage();
            }

        }
    }
}
