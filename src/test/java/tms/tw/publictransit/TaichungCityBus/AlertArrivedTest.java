/*
 * Robolectric tests of the arrival-alert list screen. Each test sets its own device model name
 * with ShadowBuild and adds alerts on the local server with the same request the stop dialog uses.
 * It then opens the list from the home screen and checks the rows, edits, deletions or empty
 * state. What a save stored is read back through the server's list request, whose records the
 * tests split into fields. listShowsThisDevicesAlerts expects alerts added under another model to
 * stay out of the list.
 */
package tms.tw.publictransit.TaichungCityBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tms.tw.publictransit.TaichungCityBus.HomeScreenTest.open;
import static tms.tw.publictransit.TaichungCityBus.SmallScreensTest.fetch;

import android.Manifest;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

/** Arrival alerts: made on the server as the stop dialog adds them, then listed, edited and deleted in Alert_Arrived. */
@RunWith(RobolectricTestRunner.class)
public class AlertArrivedTest {
    @Before
    public void grant() {
        ServerRule.base();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Adds an alert for this device with request 8, mode "1", as RealTimeRoute's stop dialog sends it. */
    static String add(String stopId, String goBack, String start, String days, String open) throws Exception {
        // Start time, days and the fixed end time "09:00" are URL-encoded because they hold ':'
        // and '|'; the other values are the same for every alert. Days are '|'-terminated numbers,
        // so "1|3|" is listed as 一,三,. open is the switch state, which the server keeps as field
        // 8. The reply body is returned; it is "1" when the alert was stored.
        return fetch(String.format(MainModule.SetAlertDataUrlFromJNI(), "device-token", MainModule.GetDeviceUUID(), "1", "3000", stopId, goBack,
                URLEncoder.encode(start, "UTF-8"), URLEncoder.encode("09:00", "UTF-8"), 5, "0", open, URLEncoder.encode(days, "UTF-8")));
    }

    /**
     * Records are separated by "&_" and fields by ",_", so records[1] is the first record. The
     * tests read field 2 as the stop and fields 5 to 8 as start, end, minutes and on/off; with no
     * alerts the reply is "".
     */
    static String serverList() throws Exception {
        return fetch(String.format(MainModule.GetAlertDataUrlFromJNI(), MainModule.GetDeviceUUID(), "Cht"));
    }

    /** Opens Alert_Arrived from the home button once the route files are in, and waits for the list. */
    static Alert_Arrived openAlerts(String device) {
        // Must be the model the alerts were added under, or the list shows none of them.
        ShadowBuild.setModel(device);
        StartUp home = Robolectric.buildActivity(StartUp.class).setup().get();
        ServerRule.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        Alert_Arrived alerts = open(home, R.id.btn_stop_alert, Alert_Arrived.class);
        // Either change ends the wait, so an empty list (text replaced) and a filled one (adapter
        // set) are both caught.
        ServerRule.idleUntil(() -> !alerts.EmptyTv.getText().toString().equals("載入中…") || alerts.ListLv.getAdapter() != null);
        return alerts;
    }

    static String rowText(Alert_Arrived alerts, int position, int id) {
        // A fresh row from the adapter, with no view to recycle, so it shows the adapter's current
        // data whether or not the list was laid out.
        View row = alerts.ListLv.getAdapter().getView(position, null, alerts.ListLv);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsThisDevicesAlerts() throws Exception {
        ShadowBuild.setModel("other-device");
        assertEquals("1", add("1001", "1", "06:30", "0|6|", "1"));
        ShadowBuild.setModel("list-device");
        assertEquals("1", add("1004", "1", "07:00", "1|3|", "1"));
        assertEquals("1", add("1105", "2", "17:30", "5|", "1"));
        Alert_Arrived alerts = openAlerts("list-device");
        assertEquals(2, alerts.ListLv.getAdapter().getCount());
        assertEquals("300", rowText(alerts, 0, R.id.tv_Alert_RouteName));
        assertEquals("朝馬", rowText(alerts, 0, R.id.tv_Alert_StopName));
        assertEquals("往:臺中車站", rowText(alerts, 0, R.id.tv_Alert_GoName));
        assertEquals("出發時間:07:00", rowText(alerts, 0, R.id.tv_Alert_GoTime));
        assertEquals("提醒日:一,三,", rowText(alerts, 0, R.id.tv_Alert_Week));
        assertEquals("往:靜宜大學", rowText(alerts, 1, R.id.tv_Alert_GoName));
        // The edit button shows once there is an alert; with none it stays INVISIBLE.
        assertEquals(View.VISIBLE, alerts.AlertEditBtn.getVisibility());
    }

    @Test
    public void saveChangesTheAlert() throws Exception {
        ShadowBuild.setModel("save-device");
        add("1004", "1", "07:00", "1|3|", "0");
        Alert_Arrived alerts = openAlerts("save-device");
        alerts.ListLv.performItemClick(null, 0, 0);
        assertEquals(View.VISIBLE, alerts.AlertLayout.getVisibility());
        assertEquals("07:00", alerts.Alert_StartTime_tv.getText().toString());
        alerts.Alert_StartTime_tv.performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(8, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        alerts.Alert_GoWeek_tv.performClick();
        // Days were 1 and 3; turning Friday on and Monday off leaves 3 and 5, shown below as 三,五,.
        alerts.DayBtn[5].performClick(); // Friday on
        alerts.DayBtn[1].performClick(); // Monday off
        alerts.MinuteSeekBar.setProgress(10);
        // The alert was added with open "0", so one click turns it on and field 8 becomes "1".
        alerts.Alert_OpenButton.performClick(); // switched on
        alerts.Btn_Alert_OK_tv.performClick();
        ServerRule.idleUntil(() -> "已成功修改提醒清單".equals(ShadowToast.getTextOfLatestToast()));
        // The toast can come before the list is reloaded, so the row is waited for too.
        ServerRule.idleUntil(() -> rowText(alerts, 0, R.id.tv_Alert_GoTime).endsWith("08:15"));
        assertEquals(View.GONE, alerts.AlertLayout.getVisibility());
        assertEquals("提醒日:三,五,", rowText(alerts, 0, R.id.tv_Alert_Week));
        String[] fields = serverList().split("&_")[1].split(",_");
        // Fields 5 to 8 are the picked 08:15, the unchanged 09:00, the seek bar's 10 and the
        // switch's 1.
        assertEquals("08:15,09:00,10,1", String.join(",", fields[5], fields[6], fields[7], fields[8]));
    }

    @Test
    public void saveWithoutTheSwitchKeepsTheAlertsOwnState() throws Exception {
        ShadowBuild.setModel("keep-device");
        add("1004", "1", "07:00", "1|3|", "1");
        add("1105", "2", "17:30", "5|", "1");
        Alert_Arrived alerts = openAlerts("keep-device");
        alerts.ListLv.performItemClick(null, 0, 0);
        alerts.Alert_OpenButton.performClick(); // switched off, then left without saving
        alerts.Btn_Alert_Cancel_tv.performClick();
        alerts.ListLv.performItemClick(null, 1, 0);
        alerts.Btn_Alert_OK_tv.performClick(); // saved as it was opened
        ServerRule.idleUntil(() -> "已成功修改提醒清單".equals(ShadowToast.getTextOfLatestToast()));
        String[] records = serverList().split("&_");
        // Cancel dropped the switch change, so the first alert is still on.
        assertEquals("1", records[1].split(",_")[8]);
        assertEquals("1105", records[2].split(",_")[2]);
        // Opening the second alert took its own state, not the first one's switched-off one.
        assertEquals("1", records[2].split(",_")[8]);
    }

    @Test
    public void deleteRemovesItAndTheLastLeavesTheEmptyText() throws Exception {
        ShadowBuild.setModel("delete-device");
        add("1004", "1", "07:00", "1|3|", "1");
        add("1105", "2", "17:30", "5|", "1");
        Alert_Arrived alerts = openAlerts("delete-device");
        alerts.AlertEditBtn.performClick();
        for (int left = 1; left >= 0; left--) {
            View row = alerts.ListLv.getAdapter().getView(0, null, alerts.ListLv);
            assertEquals(View.VISIBLE, row.findViewById(R.id.img_Alert_delete).getVisibility());
            row.findViewById(R.id.img_Alert_delete).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Copied because the lambda needs an effectively final value; each round expects one
            // row fewer, 1 then 0.
            int expected = left;
            ServerRule.idleUntil(() -> alerts.ListLv.getAdapter().getCount() == expected);
        }
        assertEquals("", serverList());
        assertEquals("尚無到站提醒", alerts.EmptyTv.getText().toString());
        assertEquals(View.VISIBLE, alerts.EmptyTv.getVisibility());
    }

    @Test
    public void noAlertsOrNoServerShowTheEmptyText() {
        Alert_Arrived alerts = openAlerts("empty-device");
        assertEquals("尚無到站提醒", alerts.EmptyTv.getText().toString());
        assertEquals(View.VISIBLE, alerts.EmptyTv.getVisibility());
        assertEquals(View.INVISIBLE, alerts.AlertEditBtn.getVisibility());
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the notice on how to add one
        String server = System.getProperty("busapp.server");
        // Nothing is expected to answer on port 1, so the request fails and the screen must still
        // end on the empty text.
        System.setProperty("busapp.server", "http://127.0.0.1:1");
        try {
            Alert_Arrived offline = Robolectric.buildActivity(Alert_Arrived.class).setup().get();
            ServerRule.idleUntil(() -> offline.EmptyTv.getText().toString().equals("尚無到站提醒"));
        } finally {
            // Restored even on failure, so later tests reach the server.
            System.setProperty("busapp.server", server);
        }
    }
}
