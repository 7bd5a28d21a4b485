package tms.tw.publictransit.TaichungCityBus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.widget.AutoCompleteTextView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewRootImpl;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import maxwin.com.busapp.activity.routeestimate.RouteEstimateActivity;
import maxwin.com.busapp.activity.routesearch.direction_maxwin.MaxwinRoute;
import maxwin.com.busapp.activity.routesearch.direction_maxwin.MaxwinStep;

/** DirectionFragment from NavActivity's drawer, on a Taiwanese phone, against a server whose clock reads 10:00. */
@RunWith(RobolectricTestRunner.class)
public class DirectionTest {
    private ClockedServer tenOClock;
    private NavActivity nav;
    private View screen;

    @Before
    public void setUp() throws Exception {
        // Set before the activity is built so that it loads the zh-TW resources, which every
        // string asserted below comes from.
        RuntimeEnvironment.setQualifiers("zh-rTW");
        // Made before NavActivity is built; the plan times asserted below, such as "10:00 ~
        // 10:31", are read against its 10:00.
        tenOClock = new ClockedServer("10:00");
        // After setup the window is given focus by hand. Widgets that check for window focus would
        // otherwise act as if the screen were in the background.
        nav = Robolectric.buildActivity(NavActivity.class).setup().get();
        ((ShadowViewRootImpl) Shadow.extract(nav.getWindow().getDecorView().getViewRootImpl())).callWindowFocusChanged(true);
        screen = open(nav, R.id.nav_navigation).getView();
    }

    @After
    public void tearDown() {
        // Runs even when a test fails, so the next test can open a new server.
        tenOClock.close();
    }

    /** Opens a drawer entry of NavActivity and returns the fragment it shows. */
    static Fragment open(NavActivity nav, int item) {
        // Calls the drawer's selection handler directly instead of tapping the drawer, so no
        // drawer animation has to finish first.
        nav.onNavigationItemSelected(((NavigationView) nav.findViewById(R.id.nav_view)).getMenu().findItem(item));
        // Commits the fragment transaction; without this, findFragmentById would still see the
        // previous fragment or null.
        shadowOf(Looper.getMainLooper()).idle();
        return nav.getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Checks a radio button of the dialog shown under tag and closes it with its button. */
    static void choose(NavActivity nav, String tag, int button) {
        // Expects the dialog to be showing under this tag; otherwise dialog is null and the cast
        // line below throws.
        DialogFragment dialog = (DialogFragment) nav.getSupportFragmentManager().findFragmentByTag(tag);
        ((RadioButton) dialog.getView().findViewById(button)).setChecked(true);
        dialog.getView().findViewById(R.id.cancel).performClick();
        // Lets the dismissal and the chosen mode reach the screen before the caller reads
        // planning_mode.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Types query into the field and picks the suggestion called name from its dropdown (opened by
     * the test: Robolectric's window reports itself gone, which keeps the widget from opening it).
     * Robolectric filters at once, so the pick narrows the list before the click is reported: the
     * queries find the place first.
     */
    private void pick(int field, String query, String name) {
        AutoCompleteTextView input = screen.findViewById(field);
        input.requestFocus();
        input.setText(query);
        // Suggestions come from the server asynchronously; picking before name is in the adapter
        // would find position -1.
        ServerRule.idleUntil(() -> position(input, name) >= 0);
        input.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        // The position is looked up again here, after showDropDown, because the filtering may have
        // reordered or narrowed the list.
        input.onCommitCompletion(new CompletionInfo(0, position(input, name), name));
    }

    /**
     * Returns the first item whose toString equals name, or -1 when there is none.
     */
    private static int position(AutoCompleteTextView input, String name) {
        for (int i = 0; i < input.getAdapter().getCount(); i++)
            if (input.getAdapter().getItem(i).toString().equals(name)) return i;
        return -1;
    }

    /** Taps search and waits for the plans or the hint. */
    private RecyclerView search() {
        screen.findViewById(R.id.directionSearch).performClick();
        // Lets the click start the search before the wait. Without this idle the spinner might not
        // be shown yet, and the wait below would end at once.
        shadowOf(Looper.getMainLooper()).idle();
        // The spinner leaving VISIBLE marks the end of the search, whether it found plans, showed
        // a hint or failed.
        ServerRule.idleUntil(() -> screen.findViewById(R.id.avi).getVisibility() != View.VISIBLE);
        return screen.findViewById(R.id.list);
    }

    /** Searches and returns the hint shown instead of plans. */
    private String searchForHint() {
        search();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.plzKeyin).getVisibility());
        // A hint and plans are never shown together, so the list must be empty.
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.list)).getAdapter().getItemCount());
        return text(screen, R.id.tv_hintText);
    }

    private static View row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        // findViewHolderForAdapterPosition returns null until that row is laid out, so this waits
        // for layout instead of failing.
        ServerRule.idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void plansBetweenPickedPlacesPerModeListTheirLegsAndABusLegOpensItsRoute() {
        assertEquals("路線規劃", nav.getTitle().toString());
        assertEquals("大眾運輸", text(screen, R.id.planning_mode));
        pick(R.id.directionFrom, "歌劇院", "國家歌劇院");
        pick(R.id.directionTo, "高鐵", "高鐵臺中站");
        RecyclerView plans = search();
        assertEquals(1, plans.getAdapter().getItemCount());
        View plan = row(plans, 0);
        assertEquals("10:00 ~ 10:31 (31 分)", text(plan, R.id.direction_item_time));
        assertEquals("步行 › 捷運綠線 › 步行\n票價 20 元，步行 11 分鐘", text(plan, R.id.direction_item_summary));
        RecyclerView legs = plan.findViewById(R.id.direction_item_steps);
        assertEquals(3, legs.getAdapter().getItemCount());
        assertEquals("步行至市政府", text(row(legs, 0), R.id.tv_start_title));
        assertEquals("市政府", text(row(legs, 1), R.id.tv_from_stop1));
        assertEquals("搭乘捷運往高鐵臺中站\n經過 9 站，18分鐘，約8.5公里", text(row(legs, 1), R.id.tv_content));
        assertEquals("抵達高鐵臺中站", text(row(legs, 2), R.id.tv_end_title));
        plan.performClick(); // a tap folds the legs away
        // The row is fetched again because the tap may rebind the holder.
        assertEquals(View.GONE, row(plans, 0).findViewById(R.id.direction_item_steps).getVisibility());

        screen.findViewById(R.id.planning_mode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        choose(nav, "LanguageSelectDialogFragment", R.id.radioButton_bus); // the plan-mode dialog's tag
        assertEquals("只搭公車", text(screen, R.id.planning_mode));
        plans = search();
        plan = row(plans, 0);
        // The summary's first line lists the legs; the second holds the fare and walking time.
        assertEquals("步行 › 33 › 159", text(plan, R.id.direction_item_summary).split("\n")[0]);
        legs = plan.findViewById(R.id.direction_item_steps);
        View bus = row(legs, 1);
        assertEquals("33", text(bus, R.id.tv_routeNumber));
        bus.performClick();
        Intent route = shadowOf(nav).getNextStartedActivity();
        assertEquals(RouteEstimateActivity.class.getName(), route.getComponent().getClassName());
        assertEquals(330, route.getIntExtra("routeId", 0));
        assertEquals("33", route.getStringExtra("routeName"));

        // a crossroad that the place search offers is typed and picked whole as the destination
        pick(R.id.directionTo, "臺灣大道/文心路", "臺灣大道/文心路");
        // The field keeps the whole crossroad name, slash included.
        assertEquals("臺灣大道/文心路", text(screen, R.id.directionTo));
        plans = search();
        plan = row(plans, 0);
        assertEquals("步行 › 33 › 步行", text(plan, R.id.direction_item_summary).split("\n")[0]);
        assertEquals("抵達臺灣大道/文心路", text(row(plan.findViewById(R.id.direction_item_steps), 2), R.id.tv_end_title));
    }

    @Test
    public void myPositionSwapAndWhyThereIsNoPlan() {
        assertEquals("請輸入目的地", searchForHint());
        pick(R.id.directionTo, "高鐵", "高鐵臺中站");
        // With a destination but no start and no known location, the app asks for a start.
        assertEquals("無法取得目前位置，請輸入起點", searchForHint());
        RealTimeRouteTest.position(24.1625, 120.6403); // at the theatre
        RecyclerView plans = search();
        assertEquals("步行至市政府", text(row(row(plans, 0).findViewById(R.id.direction_item_steps), 0), R.id.tv_start_title));

        // Swap moves the destination into the start field and leaves the destination empty.
        screen.findViewById(R.id.swap).performClick();
        AutoCompleteTextView from = screen.findViewById(R.id.directionFrom);
        // The swap fills the field asynchronously.
        ServerRule.idleUntil(() -> from.getText().toString().equals("高鐵臺中站"));
        assertEquals("", text(screen, R.id.directionTo));
        assertEquals("請輸入目的地", searchForHint());
        pick(R.id.directionTo, "風景", "大坑風景區");
        assertEquals("查無路線", searchForHint());
        // Nothing listens on port 1 of the loopback address, so the search fails to connect.
        System.setProperty("busapp.server", "http://127.0.0.1:1");
        assertEquals("連線失敗，請稍後再試", searchForHint());
    }

    /** A bus row that RecyclerView takes for another bus leg (as it does for rows scrolled off) shows that leg. */
    @Test
    public void aBusRowBoundAgainForAnotherLegShowsThatLeg() {
        pick(R.id.directionFrom, "歌劇院", "國家歌劇院");
        pick(R.id.directionTo, "高鐵", "高鐵臺中站");
        screen.findViewById(R.id.planning_mode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        choose(nav, "LanguageSelectDialogFragment", R.id.radioButton_bus);
        RecyclerView legs = row(search(), 0).findViewById(R.id.direction_item_steps);
        RecyclerView.Adapter adapter = legs.getAdapter();
        // A holder made outside the list, so the test decides which legs it is bound to and when.
        RecyclerView.ViewHolder bus = adapter.createViewHolder(legs, adapter.getItemViewType(1));
        adapter.bindViewHolder(bus, 1);
        // The second stop name arrives after the bind, asynchronously.
        ServerRule.idleUntil(() -> text(bus.itemView, R.id.tv_from_stop2).equals("朝馬"));
        // Rebound to leg 2 before anything else happens. Route number and first stop change at
        // once, and the late answer must show leg 2's stop, not leg 1's.
        adapter.bindViewHolder(bus, 2);
        assertEquals("159 勤美誠品", text(bus.itemView, R.id.tv_routeNumber) + " " + text(bus.itemView, R.id.tv_from_stop1));
        ServerRule.idleUntil(() -> text(bus.itemView, R.id.tv_from_stop2).equals("高鐵臺中站"));
        assertEquals("臺中車站", text(bus.itemView, R.id.tv_to_stop2));
    }

    /** A plan's arrival in minutes from now, read with its AM/PM marker, and a ride of an hour or more. */
    @Test
    public void arrivalMinutesFromNowAndAnHourLongRide() throws Exception {
        // English locale, so the marker is AM or PM whatever the default locale (zh-TW would give
        // 上午/下午).
        SimpleDateFormat clock = new SimpleDateFormat("h:mm a", Locale.ENGLISH);
        MaxwinRoute plan = new MaxwinRoute();
        // half an hour from now and twelve hours later: one of the two is in the afternoon
        for (int minutes : new int[]{30, 750}) {
            Calendar arrival = Calendar.getInstance();
            arrival.add(Calendar.MINUTE, minutes);
            plan.arrival_time = clock.format(arrival.getTime());
            // One minute of slack, because "h:mm" drops the seconds. For example, 10:00:40 plus 30
            // minutes formats as 10:30, only 29⅓ minutes ahead.
            assertEquals(plan.arrival_time, minutes, plan.getArrival_time_fromNow(), 1);
        }
        MaxwinStep ride = new MaxwinStep();
        ride.duration = "1 小時 5 分";
        // The spaces are removed and the trailing 分 is dropped: "1 小時 5 分" becomes "1小時5".
        assertEquals("1小時5", ride.getDiraction_value());
    }
}
