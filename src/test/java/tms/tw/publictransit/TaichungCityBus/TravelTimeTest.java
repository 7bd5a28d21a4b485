/*
 * Tests the TravelTime screen. open() reaches it from the home screen, pick() fills the start and
 * end fields through the stop search dialog, and search() presses search. It then reads each
 * result row as route and direction, stop count and time. The default time zone is replaced in
 * setUp and restored in tearDown, because it is JVM-wide state. pick is package-visible and
 * TravelPlanTest reuses it.
 */
package tms.tw.publictransit.TaichungCityBus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

/** TravelTime from the home screen; the phone's clock is set to a zone where it is 10 o'clock (off-peak). */
@RunWith(RobolectricTestRunner.class)
public class TravelTimeTest {
    /**
     * Holds the default zone from before the test so tearDown can put it back.
     */
    private TimeZone zone;

    @Before
    public void setUp() {
        ServerRule.base();
        zone = TimeZone.getDefault();
        // The offset makes the local hour 10. At 14:00 UTC, floorMod(10 - 14, 24) is 20, and
        // GMT+20 turns 14:00 into 10:00 the next day. The minutes still follow UTC.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+" + Math.floorMod(10 - ZonedDateTime.now(java.time.ZoneOffset.UTC).getHour(), 24)));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void routesBetweenSearchedStopsBothWays() {
        TravelTime screen = open();
        pick(screen, R.id.TextView1, "朝馬", "朝馬");
        pick(screen, R.id.TextView2, "科博", "科博館");
        // For example, 300 toward 臺中車站 passes 3 stops in 12 minutes. After Btn_change swaps the
        // fields, the same three routes return with the opposite direction and equal counts and
        // times.
        assertEquals(Arrays.asList("300往:臺中車站 3 12", "33往:干城站 4 12", "6871往:臺中車站 1 6"), search(screen));
        screen.findViewById(R.id.Btn_change).performClick();
        assertEquals(Arrays.asList("300往:靜宜大學 3 12", "33往:朝馬 4 12", "6871往:臺中國際機場 1 6"), search(screen));
    }

    @Test
    public void noRouteAndSameStopShowNoData() {
        TravelTime screen = open();
        pick(screen, R.id.TextView1, "朝馬", "朝馬");
        pick(screen, R.id.TextView2, "干城", "干城站");
        // 朝馬 to 干城站 gives one row, so the later empty results come from the changed stops, not
        // from a search that never works.
        assertEquals(1, search(screen).size());
        pick(screen, R.id.TextView1, "逢甲", "逢甲大學");
        assertEquals(0, search(screen).size()); // err03: no route passes both
        TextView empty = screen.findViewById(R.id.EmptyTv);
        assertEquals("查無資料", empty.getText().toString());
        // The empty-text view is shown when the list has no rows, and it stays shown through the
        // second empty case.
        assertEquals(true, empty.isShown());
        pick(screen, R.id.TextView2, "逢甲", "逢甲大學");
        assertEquals(0, search(screen).size()); // err01: start and end are one stop
        assertEquals(true, empty.isShown());
    }

    private static TravelTime open() {
        StartUp home = Robolectric.buildActivity(StartUp.class).setup().get();
        ServerRule.idleUntil(() -> home.getString(R.string.Bus_routes_are_updated).equals(ShadowToast.getTextOfLatestToast()));
        home.findViewById(R.id.btn_travel_time).performClick();
        return Robolectric.buildActivity(TravelTime.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** Presses search and returns the rows shown as "route+direction stops time". */
    private static List<String> search(TravelTime screen) {
        ListView list = screen.findViewById(R.id.ListLv);
        screen.findViewById(R.id.Btn_search).performClick();
        // AsyncTask.execute runs tasks one after another: once this one has delivered, so has the search
        boolean[] done = {false};
        new AsyncTask<Void, Void, Void>() {
            @Override protected Void doInBackground(Void... none) { return null; }
            @Override protected void onPostExecute(Void none) { done[0] = true; }
        }.execute();
        ServerRule.idleUntil(() -> done[0]);
        List<String> rows = new ArrayList<>();
        // Only laid-out children are read, so rows past the visible area would not be returned.
        for (int i = 0; i < list.getChildCount(); i++)
            rows.add(text(list, i, R.id.Search_ResultRoute) + " " + text(list, i, R.id.Search_ResultText_StopCount) + " " + text(list, i, R.id.Search_ResultText_Time));
        return rows;
    }

    private static String text(ListView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /** Opens the search dialog of a start or end field, types the keyword key by key and picks the row named name. */
    static void pick(MainModule screen, int field, String keyword, String name) {
        screen.findViewById(field).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.EditText);
        // Setting each prefix in turn, 1 to keyword.length() characters, sends every step through
        // the field's text-change handling, as keystrokes would.
        for (int i = 1; i <= keyword.length(); i++) input.setText(keyword.substring(0, i));
        ListView list = dialog.findViewById(R.id.ListLv_search);
        // Waits until the adapter is set and at least one row is laid out. The first row whose
        // name matches is clicked; with none, the AssertionError below fails the test.
        ServerRule.idleUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++)
            if (text(list, i, R.id.Search_StopText_Name).equals(name)) {
                list.performItemClick(list.getChildAt(i), i, i);
                return;
            }
        throw new AssertionError("no " + name + " in the search results");
    }
}
