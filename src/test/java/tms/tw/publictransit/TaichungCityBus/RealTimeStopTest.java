/*
 * Drives the RealTimeStop screen under Robolectric, with server data prepared by ServerRule.base()
 * before every test. Each test builds the activity through open(), which waits until the progress
 * bar is gone so the first load has finished. The test then reads the list rows as
 * "route|direction" strings through rows(). choose() taps one of those rows, which opens the stop
 * menu, and presses one menu button. The tests cover listing the passing routes and opening one,
 * adding a favorite twice, the refresh counter and automatic reload, and a stop with no routes.
 */
package tms.tw.publictransit.TaichungCityBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RealTimeStopTest {
    @Before
    public void server() {
        ServerRule.base();
    }

    /** Opens the passing routes of a stop, as a screen showing route 3000 would, and waits for the first load. */
    private RealTimeStop open(String stopName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RealTimeStop.class)
                .putExtra("StopName", stopName).putExtra("RouteID", "3000").putExtra("Type", "0");
        RealTimeStop stop = Robolectric.buildActivity(RealTimeStop.class, intent).setup().get();
        // Without this wait the list adapter may still be empty, and rows() would find nothing.
        ServerRule.idleUntil(() -> stop.progressBar.getVisibility() == View.GONE);
        return stop;
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Rows as "route|direction" in list order. */
    private List<String> rows(RealTimeStop stop) {
        ListView list = stop.findViewById(R.id.ListLv);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing a null convertView makes the adapter build a fresh row for each position, so
            // the rows can be read without laying out the ListView.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, R.id.routeid_tv) + "|" + text(row, R.id.direction_tv));
            // Every row must show some arrival text, whatever its value.
            assertTrue(text(row, R.id.time_tv).length() > 0);
        }
        return rows;
    }

    /** Taps the row of route and direction and one button of the stop menu. */
    private void choose(RealTimeStop stop, String row, int menuButton) {
        ListView list = stop.findViewById(R.id.ListLv);
        // The row must be one that rows(stop) returns, because its index is used as both the click
        // position and the id.
        int position = rows(stop).indexOf(row);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // The menu dialog must be showing before a button can be found on it.
        assertTrue(stop.dialog.isShowing());
        stop.dialog.findViewById(menuButton).performClick();
    }

    @Test
    public void listsPassingRoutesAndOpensOne() {
        // The locale is set before the activity is built, so its resources resolve to Traditional
        // Chinese.
        RuntimeEnvironment.setQualifiers("zh-rTW");
        RealTimeStop stop = open("臺中車站");
        assertEquals("經過路線", ((TextView) stop.findViewById(R.id.TitleTv)).getText().toString());
        assertEquals("臺中車站", ((TextView) stop.findViewById(R.id.tv_title_bus)).getText().toString());
        List<String> rows = rows(stop);
        // The list holds eight rows, but only six are named below; containsAll ignores their
        // order.
        assertEquals(8, rows.size());
        assertTrue(rows.containsAll(List.of("300|往臺中車站", "300|往靜宜大學", "25|往逢甲大學", "159|往高鐵臺中站",
                "6871|往臺中國際機場", "6871|往臺中車站")));

        choose(stop, "300|往靜宜大學", R.id.StopMenuBtn2);
        Intent next = shadowOf(stop).getNextStartedActivity();
        assertEquals(RealTimeRoute.class.getName(), next.getComponent().getClassName());
        Bundle extras = next.getExtras();
        assertEquals("3000", extras.getString("RouteID"));
        assertEquals("300", extras.getString("RouteName"));
        assertEquals("0", extras.getString("RouteType"));
        assertEquals("靜宜大學", extras.getString("Departure"));
        assertEquals("臺中車站", extras.getString("Destination"));
        assertEquals(1, extras.getInt("GoBack_Tag")); // the second tab: towards the departure
        // After it starts the route screen, the stop screen closes itself.
        assertTrue(stop.isFinishing());
    }

    @Test
    public void addsTheStopToFavoriteOnce() {
        RuntimeEnvironment.setQualifiers("zh-rTW");
        RealTimeStop stop = open("臺中車站");
        // The same row and menu button are confirmed twice: the first time expects the success
        // toast, the second expects the already-a-favorite toast.
        for (String expected : new String[]{"已成功加入常用", "此站已在常用中"}) {
            choose(stop, "25|往逢甲大學", R.id.StopMenuBtn1);
            AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("臺中車站－將此站加入常用", shadowOf(ask).getTitle().toString());
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Draining the main looper lets the work posted by the positive button run before the
            // latest toast is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(expected, ShadowToast.getTextOfLatestToast());
        }
        // ReadDb fills the static StoreDatas list from the favorites store, so a single entry
        // shows that the second confirmation stored nothing new.
        _Favorite_new.ReadDb(stop);
        assertEquals(1, _Favorite_new.StoreDatas.size());
        java.util.HashMap<Integer, Object> kept = _Favorite_new.StoreDatas.get(0);
        // The stored favorite is a map keyed 0 to 8, and its nine values are compared in key
        // order.
        assertEquals(List.of("25", "250", "1301", "臺中車站", "120.686750,24.137080", "2", "0", "A0A", "0"),
                List.of(kept.get(0), kept.get(1), kept.get(2), kept.get(3), kept.get(4), kept.get(5), kept.get(6), kept.get(7), kept.get(8)));
    }

    @Test
    public void timerCountsSecondsAndReloads() {
        // The language preference is written before open(), so the activity starts in English and
        // asks for English stop names.
        new SharedPreferencesMethod(RuntimeEnvironment.getApplication()).putString("LanguageStatus", "En"); // English chosen in the app
        RealTimeStop stop = open("Taichung Station"); // English: the English address, English names
        assertTrue(rows(stop).contains("300|To Providence University"));
        TextView updated = stop.findViewById(R.id.refresh_time);
        // Moving the main looper clock forward 5 seconds advances the "Updated" counter to 5.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("Updated 5 seconds ago", updated.getText().toString());

        // A manual refresh resets the counter to 0 at once and shows the progress bar until the
        // reload ends.
        stop.findViewById(R.id.Btn_refresh_time).performClick();
        assertEquals("Updated 0 seconds ago", updated.getText().toString());
        assertEquals(View.VISIBLE, stop.progressBar.getVisibility());
        ServerRule.idleUntil(() -> stop.progressBar.getVisibility() == View.GONE);

        // After REFRESH_SECONDS pass with no tap, the counter reads 0 again, which shows the
        // screen reloaded on its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(RefreshRunnable.REFRESH_SECONDS));
        assertEquals("Updated 0 seconds ago", updated.getText().toString()); // reloaded by itself
        ServerRule.idleUntil(() -> stop.progressBar.getVisibility() == View.GONE);
        // The reload yields the same eight rows as the first load.
        assertEquals(8, rows(stop).size());
    }

    @Test
    public void stopWithoutRoutesSaysSoAndCloses() {
        new SharedPreferencesMethod(RuntimeEnvironment.getApplication()).putString("LanguageStatus", "En");
        RealTimeStop stop = open("Nowhere");
        assertEquals("No data", ((TextView) stop.findViewById(R.id.EmptyTv)).getText().toString());
        AlertDialog noData = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The message joins "Stop:", the stop name and "No data" with no separator between them.
        assertEquals("Stop:NowhereNo data", shadowOf(noData).getMessage().toString());
        // The negative button of the no-data dialog closes the screen.
        noData.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(stop.isFinishing());
    }
}
