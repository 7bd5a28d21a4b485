/*
 * Drives the stop menu of the route estimate screen under Robolectric, then follows each menu item
 * into the screen it starts. Each test opens RouteEstimateActivity for route 250 with a
 * ClockedServer, taps a stop row, waits for the dialog fragment by its tag and builds the next
 * activity from the intent the screen started. The helpers use RouteEstimateTest.page to lay out
 * the first direction's list before a row is read, and ServerRule.idleUntil to wait for loads that
 * finish later. State carries from step to step within a test: a favourite or alert saved in one
 * step shows as the row's status icon once the screen resumes, and the read-message preference
 * decides whether the message dialog appears.
 */
package tms.tw.publictransit.TaichungCityBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

import maxwin.com.busapp.activity.routeestimate.PassedRouteActivity;
import maxwin.com.busapp.activity.routeestimate.RouteEstimateActivity;
import maxwin.com.busapp.activity.routeestimate.Notification.BoardingNotificationActivity;
import maxwin.com.busapp.activity.routeestimate.Notification.GetOffNotificationActivity;
import tms.tw.publictransit.TaichungCityBus.utils.PrefsUtil;

@RunWith(RobolectricTestRunner.class)
public class RouteEstimateMenuTest {
    @Before
    public void server() {
        ServerRule.base();
    }

    /**
     * Waits until a fragment with the tag is attached, then casts it to DialogFragment and returns
     * its view; a tag naming a fragment that is not a dialog fails with ClassCastException.
     */
    static View dialog(FragmentActivity a, String tag) {
        ServerRule.idleUntil(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).getView();
    }

    /** Taps the stop of row i and then the item of the stop menu. */
    static void menu(RouteEstimateActivity a, int i, int item) {
        // Row i is a child of the laid-out list of page 0, so it counts rows on screen from the
        // top; the 4000-pixel layout in page is what makes row 3 and those below it exist as
        // children.
        RouteEstimateTest.page(a, 0).getChildAt(i).performClick();
        dialog(a, "RouteEstimateMenuDialog").findViewById(item).performClick();
    }

    /**
     * Returns the resource id the icon's drawable was created from, or 0 when the icon is hidden,
     * so a test can wait for a favourite or alert mark to appear and then for 0 once it is
     * removed.
     */
    static int statusIcon(RouteEstimateActivity a, int i) {
        ImageView status = RouteEstimateTest.page(a, 0).getChildAt(i).findViewById(R.id.route_estimate_stop_item_imageView_status);
        return status.getVisibility() == View.VISIBLE ? shadowOf(status.getDrawable()).getCreatedFromResId() : 0;
    }

    static Intent next(FragmentActivity a) {
        // peekNextStartedActivity leaves the intent queued while waiting; getNextStartedActivity
        // then takes it off, so a second call waits for a new start instead of returning the same
        // intent.
        ServerRule.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void messagesOnceFavouriteBoardingNotificationAndPassedRoutes() throws Exception {
        // The server's clock is set to 08:00 and is not moved in this test.
        try (ClockedServer server = new ClockedServer("08:00")) {
            ActivityController<RouteEstimateActivity> screen = Robolectric.buildActivity(RouteEstimateActivity.class,
                    RouteEstimateTest.route(250, "25", "臺中車站", "逢甲大學")).setup();
            RouteEstimateActivity a = screen.get();
            // The stop list fills after setup returns; no row exists until the first estimates
            // arrive.
            ServerRule.idleUntil(() -> RouteEstimateTest.page(a, 0).getChildCount() > 0);
            // the bus messages not read yet, once
            View messages = dialog(a, "ClogMessageDialogFragment");
            // The first open of the route lists three unread messages.
            assertEquals(3, ((LinearLayout) messages.findViewById(R.id.contentview)).getChildCount());
            messages.findViewById(R.id.cancel).performClick();
            // A second screen for the same route, opened after the cancel, must show no message
            // dialog, so the messages appear only once.
            RouteEstimateActivity again = RouteEstimateTest.open(RouteEstimateTest.route(250, "25", "臺中車站", "逢甲大學"));
            MapScreensTest.tick(1);
            assertEquals(null, again.getSupportFragmentManager().findFragmentByTag("ClogMessageDialogFragment"));

            // favourite: stored, the edit screen opens with it, the row is marked; then removed
            menu(a, 3, R.id.route_estimate_menu_dialog_textView_favorite);
            Intent edit = next(a);
            assertEquals("maxwin.com.busapp.activity.favoriteStop.FavoriteStopEditActivity", edit.getComponent().getClassName());
            // The selected extra is JSON array text whose first entry holds route 250, stop 1204
            // and goBack 1, followed later by the stop name 勤美誠品; the assertion message prints the
            // whole extra if the pattern fails.
            assertTrue(edit.getStringExtra("selected"), edit.getStringExtra("selected").matches("\\[\\{.*\"xno\":250,\"sid\":1204,\"goBack\":1.*勤美誠品.*"));
            // The favourite mark on row 3 may lag the started intent, hence the wait.
            ServerRule.idleUntil(() -> statusIcon(a, 3) == R.drawable.ic_favorite_active);
            // A second tap on the same stop opens the menu with its favourite item now reading as
            // remove.
            RouteEstimateTest.page(a, 0).getChildAt(3).performClick();
            assertEquals(a.getString(R.string.routeEstimate_item_menu_remove_favorite),
                    ((TextView) dialog(a, "RouteEstimateMenuDialog").findViewById(R.id.route_estimate_menu_dialog_textView_favorite)).getText());
            dialog(a, "RouteEstimateMenuDialog").findViewById(R.id.route_estimate_menu_dialog_textView_favorite).performClick();
            ServerRule.idleUntil(() -> statusIcon(a, 3) == 0);

            // boarding notification: a time range sent as an arrival alert, marked on the row; removed; nothing to remove
            menu(a, 3, R.id.route_estimate_menu_dialog_textView_alarm);
            Intent boarding = next(a);
            // Packs the three int extras into one string so a mismatch shows all of them; a
            // missing extra reads as 0.
            assertEquals("250 1 1204", boarding.getIntExtra("xno", 0) + " " + boarding.getIntExtra("goback", 0) + " " + boarding.getIntExtra("sid", 0));
            BoardingNotificationActivity b = Robolectric.buildActivity(BoardingNotificationActivity.class, boarding).setup().get();
            b.findViewById(R.id.boarding_notification_range).performClick();
            View picker = dialog(b, "TimeRangePickerDialogFragment");
            ((TextView) picker.findViewById(R.id.btn_timerange_to)).setText("20:30");
            picker.findViewById(R.id.cancel).performClick();
            assertTrue(((TextView) b.findViewById(R.id.boarding_notification_range)).getText().toString().contains("20:30"));
            b.findViewById(R.id.boarding_notification_save).performClick();
            // Saving finishes the notification screen once the server has answered, after which
            // the saved toast is checked.
            ServerRule.idleUntil(b::isFinishing);
            assertEquals(b.getString(R.string.boarding_notification_saved), ShadowToast.getTextOfLatestToast());
            // The saved alert is read back from the server by device UUID, URL-encoded for the
            // query; the expected fragment holds stop 1204, its name, direction 1, the range 06:00
            // to 20:30 and a 5, separated by ,_.
            assertTrue(server.get("/alerts?lang=Cht&uuid=" + URLEncoder.encode(MainModule.GetDeviceUUID(), "UTF-8")).contains(",_1204,_勤美誠品,_1,_06:00,_20:30,_5,_"));
            // The route screen is paused and resumed before the golden alarm icon is awaited on
            // row 3.
            screen.pause().resume();
            ServerRule.idleUntil(() -> statusIcon(a, 3) == R.drawable.ic_access_alarm_active_golden);
            // Two deletes, each from a fresh notification screen: the first toasts removed, the
            // second, with the alert already gone, toasts failed; each pass waits for its own
            // toast text.
            for (int string : new int[]{R.string.boarding_notification_removed, R.string.boarding_notification_failed}) {
                b = Robolectric.buildActivity(BoardingNotificationActivity.class, boarding).setup().get();
                b.findViewById(R.id.boarding_notification_delete).performClick();
                ServerRule.idleUntil(() -> a.getString(string).equals(ShadowToast.getTextOfLatestToast()));
            }

            // the routes passing the stop's station
            menu(a, 3, R.id.route_estimate_menu_dialog_textView_passed_route);
            PassedRouteActivity passed = Robolectric.buildActivity(PassedRouteActivity.class, next(a)).setup().get();
            RecyclerView routes = passed.findViewById(R.id.list);
            // Six items, of which children 1 to 5 are checked below.
            ServerRule.idleUntil(() -> routes.getAdapter() != null && routes.getAdapter().getItemCount() == 6);
            RouteEstimateTest.layout(routes);
            assertEquals(a.getString(R.string.to_where, "逢甲大學"), RouteEstimateTest.text(routes.getChildAt(1), R.id.passed_route_item_destination));
            // Routes 25, 33, 33, 159 and 159 fill children 1 to 5, so one route can appear more
            // than once in the list.
            assertEquals("25 33 33 159 159", RouteEstimateTest.text(routes.getChildAt(1), R.id.passed_route_item_routeName)
                    + " " + RouteEstimateTest.text(routes.getChildAt(2), R.id.passed_route_item_routeName)
                    + " " + RouteEstimateTest.text(routes.getChildAt(3), R.id.passed_route_item_routeName)
                    + " " + RouteEstimateTest.text(routes.getChildAt(4), R.id.passed_route_item_routeName)
                    + " " + RouteEstimateTest.text(routes.getChildAt(5), R.id.passed_route_item_routeName));
        }
    }

    @Test
    public void busOnItsWayGetOffNotification() throws Exception {
        try (ClockedServer server = new ClockedServer("08:00")) {
            // Stores the three message keys as read, so this screen opens without the message
            // dialog over the stop list.
            PrefsUtil.putString("ReadClogMessage", "{\"entries\":[{\"key\":\"1\"},{\"key\":\"2\"},{\"key\":\"3\"}]}", RuntimeEnvironment.getApplication());
            ActivityController<RouteEstimateActivity> screen = Robolectric.buildActivity(RouteEstimateActivity.class,
                    RouteEstimateTest.route(250, "25", "臺中車站", "逢甲大學")).setup();
            RouteEstimateActivity a = screen.get();
            ServerRule.idleUntil(() -> RouteEstimateTest.page(a, 0).getChildCount() > 0);
            // Row 1 shows a bus; its plate is kept to compare with the carId extra of the get-off
            // screen.
            String plate = RouteEstimateTest.text(RouteEstimateTest.page(a, 0).getChildAt(1), R.id.route_estimate_stop_item_textView_carId);
            RouteEstimateTest.page(a, 0).getChildAt(1).findViewById(R.id.route_estimate_stop_item_carId).performClick();
            // Tapping the plate opens a dialog whose grid lists the buses at that row; here there
            // is one.
            GridView buses = dialog(a, "RouteEstimateDialogFragment").findViewById(R.id.grid);
            assertEquals(1, buses.getAdapter().getCount());
            // performItemClick needs a view, so getView builds one for position 0 with no recycled
            // view.
            buses.performItemClick(buses.getAdapter().getView(0, null, buses), 0, 0);

            Intent getOff = next(a);
            assertEquals(plate, getOff.getStringExtra("carId"));
            GetOffNotificationActivity g = Robolectric.buildActivity(GetOffNotificationActivity.class, getOff).setup().get();
            ListView stops = g.findViewById(R.id.get_off_notification_list);
            assertEquals(6, stops.getAdapter().getCount()); // 新光三越 … 臺中車站, after the bus
            assertEquals("勤美誠品", stops.getAdapter().getItem(2));
            // Picking position 2, 勤美誠品, finishes the screen at once, with no wait needed.
            stops.performItemClick(null, 2, 2);
            assertTrue(g.isFinishing());
            screen.pause().resume();
            // After the route screen resumes, row 3 shows the active bell.
            ServerRule.idleUntil(() -> statusIcon(a, 3) == R.drawable.ic_notifications_active);

            // when that bus is about to reach the stop, the user is told once
            server.at("08:07");
            MapScreensTest.tick(31);
            NotificationManager notifications = a.getSystemService(NotificationManager.class);
            ServerRule.idleUntil(() -> shadowOf(notifications).getAllNotifications().size() == 1);
            // The get-off preference reads empty after the notification is posted, and a single
            // notification is counted.
            assertEquals("", PrefsUtil.getString(GetOffNotificationActivity.PREF, a));
        }
    }

    /** A stop menu that was open when the system ended the app closes on the restored screen; a tap on the stop opens it anew. */
    @Test
    public void stopMenuOpenWhenTheAppWasEndedClosesAndOpensAnew() throws Exception {
        try (ClockedServer server = new ClockedServer("08:00")) {
            PrefsUtil.putString("ReadClogMessage", "{\"entries\":[{\"key\":\"1\"},{\"key\":\"2\"},{\"key\":\"3\"}]}", RuntimeEnvironment.getApplication());
            Intent route = RouteEstimateTest.route(250, "25", "臺中車站", "逢甲大學");
            // The first screen opens the menu on row 3, then is torn down in the order pause,
            // save, stop, destroy, with its state written into the Bundle.
            ActivityController<RouteEstimateActivity> ended = Robolectric.buildActivity(RouteEstimateActivity.class, route).setup();
            ServerRule.idleUntil(() -> RouteEstimateTest.page(ended.get(), 0).getChildCount() > 0);
            RouteEstimateTest.page(ended.get(), 0).getChildAt(3).performClick();
            dialog(ended.get(), "RouteEstimateMenuDialog");
            Bundle state = new Bundle();
            ended.pause().saveInstanceState(state).stop().destroy();

            // A new activity from the same intent, restored from that Bundle.
            RouteEstimateActivity a = Robolectric.buildActivity(RouteEstimateActivity.class, route).setup(state).get();
            ServerRule.idleUntil(() -> RouteEstimateTest.page(a, 0).getChildCount() > 0);
            assertEquals(null, a.getSupportFragmentManager().findFragmentByTag("RouteEstimateMenuDialog"));
            // A fresh tap on row 3 opens a working menu whose favourite item still starts the edit
            // screen.
            menu(a, 3, R.id.route_estimate_menu_dialog_textView_favorite);
            assertEquals("maxwin.com.busapp.activity.favoriteStop.FavoriteStopEditActivity", next(a).getComponent().getClassName());
        }
    }
}
