/*
 * Drives the TravelPlan trip planner through its UI. Each test reaches it from the home screen
 * with open(), then fills the start and end with TravelTimeTest.pick, hot spots, favourites or the
 * map search. It then picks a time mode from the search menu and reads the result list. The
 * search, results and click helpers wait on the main looper. shown flattens the visible non-empty
 * texts depth-first, so expected lists follow layout order. A ClockedServer is made before and
 * closed after every test; the static GeocoderAnswers list and Favorite_Plan_StorePoint store are
 * set by the tests that use them.
 */
package tms.tw.publictransit.TaichungCityBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.location.Address;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import com.google.android.gms.maps.model.LatLng;

/** TravelPlan from the home screen, against a stand-in server whose clock reads 10:00 in Taichung. */
@RunWith(RobolectricTestRunner.class)
public class TravelPlanTest {
    /**
     * Kept in a field so tearDown can close the instance that setUp created for the same test.
     */
    private ClockedServer tenOClock;

    @Before
    public void setUp() throws Exception {
        tenOClock = new ClockedServer("10:00");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        // @After runs even when a test fails, so every ClockedServer made in setUp is closed
        // before the next test makes its own.
        tenOClock.close();
    }

    @Test
    public void searchedPointsPlanNowRowExpandsIntoLegs() {
        TravelPlan plan = open();
        TravelTimeTest.pick(plan, R.id.TextView1, "博物館", "國立自然科學博物館");
        TravelTimeTest.pick(plan, R.id.TextView2, "逢甲", "逢甲夜市");
        // OneBtnMenuBtn2 is the menu entry for planning from now; search then waits until the plan
        // list is filled.
        ListView rows = search(plan, R.id.OneBtnMenuBtn2);
        assertEquals(1, rows.getCount());
        // Collapsed, a row shows four texts: route, plan number, direction and total time. The
        // first click expands it into its walk and ride legs, and the second collapses it back to
        // four.
        assertEquals(Arrays.asList("73", "規劃1", "往:逢甲大學", "總旅行時間:14分"), shown(rows.getChildAt(0)));
        click(rows, 0);
        assertEquals(Arrays.asList("73", "規劃1", "往:逢甲大學", "總旅行時間:14分", "國立自然科學博物館",
                "由國立自然科學博物館步行約59公尺(1分鐘)至科博館", "科博館", "於科博館搭乘73(往逢甲大學)，10:02上車，經2站於逢甲大學下車",
                "由逢甲大學步行約216公尺(4分鐘)至逢甲夜市", "逢甲大學", "逢甲夜市"), shown(rows.getChildAt(0)));
        click(rows, 0);
        assertEquals(4, shown(rows.getChildAt(0)).size());
    }

    @Test
    public void hotSpotsAndFavouriteSwappedByWalkingMode() {
        TravelPlan first = open();
        first.findViewById(R.id.btn_travel_scenic).performClick();
        // On the first open there is no hot-spot database yet, so the list holds only the loading
        // text while it is downloaded.
        assertEquals(Arrays.asList("熱門景點載入中…"), shown(first.ctl_travel_plan_HotScenic_list));
        File sql = new File(Environment.getExternalStorageDirectory(), "TaichungCityBus/sql");
        // The wait ends when Topattraction.SQLite has content and tmp_Topattraction.SQLite is
        // gone. A second TravelPlan is then opened to read the finished file.
        ServerRule.idleUntil(() -> new File(sql, "Topattraction.SQLite").length() > 0 && !new File(sql, "tmp_Topattraction.SQLite").exists());

        TravelPlan plan = open();
        plan.findViewById(R.id.btn_travel_scenic).performClick();
        idle();
        ListView spots = plan.ctl_travel_plan_HotScenic_list.findViewById(R.id.ListLv);
        assertEquals(Arrays.asList("國立自然科學博物館", "國家歌劇院", "臺中公園", "逢甲夜市", "彩虹眷村"), shown(spots));
        // Row 2, 臺中公園, is added to the favourites through ScenicMenuBtn3 and the confirm dialog.
        // Row 3, 逢甲夜市, is taken with ScenicMenuBtn1, which puts it in the start field, as the swap
        // below shows.
        menu(spots, 2, R.id.ScenicMenuBtn3);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("已加入", ShadowToast.getTextOfLatestToast());
        menu(spots, 3, R.id.ScenicMenuBtn1);

        plan.findViewById(R.id.btn_travel_favorite).performClick();
        idle();
        ListView favourites = plan.ctl_travel_plan_Store_list.findViewById(R.id.ListLv);
        assertEquals(Arrays.asList("臺中公園"), shown(favourites));
        // The favourite goes into the end field through MyStoreMenuBtn2. Btn_change then swaps the
        // two fields, giving 臺中公園 as start and 逢甲夜市 as end.
        menu(favourites, 0, R.id.MyStoreMenuBtn2);
        plan.findViewById(R.id.Btn_change).performClick();
        assertEquals("臺中公園", ((TextView) plan.findViewById(R.id.TextView1)).getText().toString());
        assertEquals("逢甲夜市", ((TextView) plan.findViewById(R.id.TextView2)).getText().toString());

        // The two time modes order the same two plans differently: OneBtnMenuBtn3 lists 73 first,
        // OneBtnMenuBtn2 lists 25 first.
        ListView rows = search(plan, R.id.OneBtnMenuBtn3);
        assertEquals(Arrays.asList("73", "25"), Arrays.asList(title(rows, 0), title(rows, 1)));
        rows = search(plan, R.id.OneBtnMenuBtn2);
        assertEquals(Arrays.asList("25", "73"), Arrays.asList(title(rows, 0), title(rows, 1)));
    }

    @Test
    public void mapPointAsCompanyFromMyPositionAtChosenTime() {
        Address park = new Address(java.util.Locale.TAIWAN);
        park.setAddressLine(0, "台灣臺中市中區臺中公園");
        park.setLatitude(24.1447);
        park.setLongitude(120.6833);
        // ADDRESSES is static and shared with other tests, so it is cleared first. Here it holds
        // only the park, which both the map search and the my-location address resolve to.
        GeocoderAnswers.ADDRESSES.clear();
        GeocoderAnswers.ADDRESSES.add(park);
        RealTimeRouteTest.position(24.1376, 120.6862);

        TravelPlan plan = open();
        plan.findViewById(R.id.btn_travel_home).performClick();
        // With no home point saved, the home button only shows the toast asking to set a position
        // first.
        assertEquals(plan.getString(R.string.Please_click_the_upper_right_corner_to_set_position_first), ShadowToast.getTextOfLatestToast());
        plan.findViewById(R.id.RightBtnMenu).performClick();                   // the map point search
        ((TextView) plan.findViewById(R.id.OnePointEditText)).setText("臺中公園");
        plan.findViewById(R.id.OnePointBtn_search).performClick();
        // The marker sits on the geocoder answer's coordinates, 24.1447 and 120.6833, so the
        // search used that answer.
        assertEquals(new LatLng(24.1447, 120.6833), plan.Mapview.getMarkers().get(0).getPosition());
        plan.findViewById(R.id.Btn_OnePointCompany).performClick();
        assertEquals(plan.getString(R.string.Added_into_Company_successfully), ShadowToast.getTextOfLatestToast());

        plan.findViewById(R.id.btn_now_location).performClick();
        // The toast gives the geocoded address line without its first two characters, 台灣, after
        // the 您的位置 prefix.
        assertEquals("您的位置:臺中市中區臺中公園", ShadowToast.getTextOfLatestToast());
        plan.findViewById(R.id.btn_travel_company).performClick();
        // After OneBtnMenuBtn2 in the company dialog, the start reads my location and the end is
        // the saved company point.
        ShadowDialog.getLatestDialog().findViewById(R.id.OneBtnMenuBtn2).performClick();
        assertEquals("您的位置", ((TextView) plan.findViewById(R.id.TextView1)).getText().toString());
        assertEquals("臺中公園", ((TextView) plan.findViewById(R.id.TextView2)).getText().toString());

        plan.findViewById(R.id.Btn_search).performClick();
        // OneBtnMenuBtn1 opens the time dialog. The picker is set to 07:30 and confirmed, and the
        // looper is idled so the chosen time is in place before diag_btn_Ok starts the search.
        ShadowDialog.getLatestDialog().findViewById(R.id.OneBtnMenuBtn1).performClick();
        Dialog when = ShadowDialog.getLatestDialog();
        when.findViewById(R.id.diag_R_time).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(7, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        when.findViewById(R.id.diag_btn_Ok).performClick();
        ListView rows = results(plan);
        // At 07:30 three plans return with 300 first, boarding at 07:34. containsAll is used
        // because the expanded row holds more texts than the ones checked.
        assertEquals(Arrays.asList("300", "159", "25"), Arrays.asList(title(rows, 0), title(rows, 1), title(rows, 2)));
        click(rows, 0);
        List<String> legs = shown(rows.getChildAt(0));
        assertTrue(legs.toString(), legs.containsAll(Arrays.asList("您的位置", "由您的位置步行約80公尺(2分鐘)至臺中車站",
                "於臺中車站搭乘300(往靜宜大學)，07:34上車，經1站於臺中公園下車")));
    }

    @Test
    public void planRulesNoDataWalkOnlyAndOneTransfer() {
        TravelPlan plan = open();
        TravelTimeTest.pick(plan, R.id.TextView1, "彩虹", "彩虹眷村");
        TravelTimeTest.pick(plan, R.id.TextView2, "逢甲", "逢甲夜市");
        ListView rows = search(plan, R.id.OneBtnMenuBtn2);
        // With no route between these points the list has no rows, and the result area shows only
        // the no-data text.
        assertEquals(0, rows.getCount());
        assertEquals(Arrays.asList("查無資料"), shown(plan.ctl_travel_plan_Result_list));

        TravelTimeTest.pick(plan, R.id.TextView1, "機場", "臺中國際機場");
        rows = search(plan, R.id.OneBtnMenuBtn2);
        // A plan with a transfer is titled by its first ride, 6871, and has no direction line.
        // Expanded, it shows the 73 boarding at 10:52 after the 6871 reaches 科博館.
        assertEquals(Arrays.asList("6871", "規劃1", "總旅行時間:64分"), shown(rows.getChildAt(0)));
        click(rows, 0);
        List<String> legs = shown(rows.getChildAt(0));
        assertTrue(legs.toString(), legs.containsAll(Arrays.asList("於臺中國際機場搭乘6871(往臺中車站)，10:30上車，經3站於科博館下車",
                "於科博館搭乘73(往逢甲大學)，10:52上車，經2站於逢甲大學下車", "由逢甲大學步行約216公尺(4分鐘)至逢甲夜市")));
        assertFalse(legs.toString(), legs.toString().contains("{"));

        TravelTimeTest.pick(plan, R.id.TextView1, "博物館", "國立自然科學博物館");
        TravelTimeTest.pick(plan, R.id.TextView2, "科博", "科博館");
        rows = search(plan, R.id.OneBtnMenuBtn2);
        click(rows, 0);
        // Points 53 m apart give a walk-only plan titled 步行, with a single walking leg and no ride
        // line.
        assertEquals(Arrays.asList("步行", "規劃1", "國立自然科學博物館", "由國立自然科學博物館步行約53公尺(1分鐘)即可抵達科博館",
                "國立自然科學博物館", "科博館"), shown(rows.getChildAt(0)));
    }

    @Test
    public void companyIsReplacedAndAFavouriteIsDeletedByTypeAndName() {
        Address park = new Address(java.util.Locale.TAIWAN);
        park.setAddressLine(0, "台灣臺中市中區臺中公園");
        park.setLatitude(24.1447);
        park.setLongitude(120.6833);
        Address market = new Address(java.util.Locale.TAIWAN);
        market.setAddressLine(0, "台灣臺中市西屯區逢甲夜市");
        market.setLatitude(24.1750);
        market.setLongitude(120.6456);
        GeocoderAnswers.ADDRESSES.clear();
        GeocoderAnswers.ADDRESSES.addAll(Arrays.asList(park, market));

        TravelPlan plan = open();
        String company = plan.getString(R.string.Company);
        // Setting a second point as Company replaces the first, so one Company entry remains. It
        // is named by the typed keyword 逢甲, not the geocoder's address.
        for (String place : new String[]{"臺中公園", "逢甲"}) {                  // set as Company, then another point
            plan.findViewById(R.id.RightBtnMenu).performClick();
            ((TextView) plan.findViewById(R.id.OnePointEditText)).setText(place);
            plan.findViewById(R.id.OnePointBtn_search).performClick();
            plan.findViewById(R.id.Btn_OnePointCompany).performClick();
            assertEquals(plan.getString(R.string.Added_into_Company_successfully), ShadowToast.getTextOfLatestToast());
        }
        assertEquals(Arrays.asList(company + ":逢甲"), saved());

        // three favourite hot spots share their type; deleting one keeps the others
        String hot = plan.getString(R.string.Hot_spot);
        for (String name : new String[]{"臺中公園", "逢甲夜市", "彩虹眷村"})
            assertEquals(Favorite_Plan_StorePoint.ReturnCode.Success, Favorite_Plan_StorePoint.AddData(plan, point(hot, name)));
        // DelData gets a fresh map with only the same type and name, not the stored row. It
        // removes the matching point, and the two other hot spots of that type stay.
        assertEquals(Favorite_Plan_StorePoint.ReturnCode.Success, Favorite_Plan_StorePoint.DelData(plan, point(hot, "逢甲夜市")));
        List<String> kept = Arrays.asList(company + ":逢甲", hot + ":臺中公園", hot + ":彩虹眷村");
        assertEquals(kept, saved());
        Favorite_Plan_StorePoint.ReadDb(plan);                                 // the table agrees
        assertEquals(kept, saved());
    }

    private static HashMap<Integer, Object> point(String type, String name) {
        // Builds the nine-entry map the store takes: the type, the name in three fields, an empty
        // field, the fixed coordinates 120.68 and 24.14, and two empties.
        String[] values = {type, name, name, name, "", "120.68", "24.14", "", ""};
        HashMap<Integer, Object> point = new HashMap<>();
        for (int i = 0; i < values.length; i++) point.put(i, values[i]);
        return point;
    }

    /** The saved trip-plan points as type:name, in the store's order. */
    private static List<String> saved() {
        // Reads the static StoreDatas without reloading, so it shows what the last store call left
        // in memory.
        return Favorite_Plan_StorePoint.StoreDatas.stream().map(d -> d.get(0) + ":" + d.get(1)).collect(Collectors.toList());
    }

    private static TravelPlan open() {
        StartUp home = Robolectric.buildActivity(StartUp.class).setup().get();
        // open waits for the home screen's routes-updated toast before moving on. TravelPlan is
        // then built from the intent the button fired, as Android would start it.
        ServerRule.idleUntil(() -> home.getString(R.string.Bus_routes_are_updated).equals(ShadowToast.getTextOfLatestToast()));
        home.findViewById(R.id.btn_route_plan).performClick();
        return Robolectric.buildActivity(TravelPlan.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** Presses search, picks a time mode from the menu and waits for the plans. */
    private static ListView search(TravelPlan plan, int mode) {
        plan.findViewById(R.id.Btn_search).performClick();
        // The search button opens a menu dialog, and the mode id chooses which of its buttons is
        // pressed.
        ShadowDialog.getLatestDialog().findViewById(mode).performClick();
        return results(plan);
    }

    private static ListView results(TravelPlan plan) {
        // The wait ends once Btn_search is enabled again. A further idle runs what the main looper
        // still holds, so the list is filled when it is read.
        ServerRule.idleUntil(() -> plan.findViewById(R.id.Btn_search).isEnabled());
        idle();
        return plan.ctl_travel_plan_Result_list.findViewById(R.id.ListLv);
    }

    private static void menu(ListView list, int row, int button) {
        // The row view and its index, passed as both position and id, stand in for a tap.
        // getChildAt gives null for a row that is not laid out.
        list.performItemClick(list.getChildAt(row), row, row);
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    private static void click(ListView list, int row) {
        list.performItemClick(list.getChildAt(row), row, row);
        // Idles after the tap so the row's expand or collapse is applied before its texts are
        // read.
        idle();
    }

    private static String title(ListView rows, int row) {
        return ((TextView) rows.getChildAt(row).findViewById(R.id.ListTrafficTv)).getText().toString();
    }

    private static void idle() {
        // Runs only the tasks already due on the main looper, without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the shown, non-empty TextViews under v, in layout order. */
    private static List<String> shown(View v) {
        List<String> texts = new ArrayList<>();
        // An invisible view hides its whole subtree, so a collapsed row's hidden legs are skipped;
        // that is why a collapsed plan yields four texts.
        if (v.getVisibility() != View.VISIBLE) return texts;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) texts.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts.addAll(shown(((ViewGroup) v).getChildAt(i)));
        return texts;
    }

    @Test
    public void missingHotSpotDatabaseIsDownloadedOnce() throws Exception {
        StartUp home = Robolectric.buildActivity(StartUp.class).setup().get();
        ServerRule.idleUntil(() -> home.getString(R.string.Bus_routes_are_updated).equals(ShadowToast.getTextOfLatestToast()));
        home.findViewById(R.id.btn_route_plan).performClick();
        String server = System.getProperty("busapp.server");
        // a new install has no hot-spot database, and the network is slow: one download at a time writes it
        try (java.net.ServerSocket slow = new java.net.ServerSocket(0)) {
            // busapp.server points at a socket that listens but never answers, so downloads hang.
            // After half a second, every download started is still alive and can be counted.
            System.setProperty("busapp.server", "http://127.0.0.1:" + slow.getLocalPort());
            // Only create runs, not setup, so the count covers downloads started from onCreate.
            Robolectric.buildActivity(TravelPlan.class, shadowOf(home).getNextStartedActivity()).create();
            Thread.sleep(500);
            int downloads = 0;
            // Counts live MyDownFileFromWeb threads across the JVM. Exactly one means the database
            // is not requested a second time while the first download is pending.
            for (Thread t : Thread.getAllStackTraces().keySet()) if (t instanceof MyDownFileFromWeb && t.isAlive()) downloads++;
            assertEquals(1, downloads);
        } finally {
            // The finally block puts the old server back even if the assert fails, so later tests
            // reach their usual server.
            System.setProperty("busapp.server", server);
        }
    }
}
