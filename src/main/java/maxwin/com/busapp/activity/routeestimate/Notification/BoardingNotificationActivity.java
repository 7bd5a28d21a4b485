/*
 * Saves or removes an arrival alert for one stop of a route, for a chosen daily time range. The
 * route, direction and stop come from the intent, and the time range from the picker dialog
 * through onTimeRangeSelected. Each button calls send with a mode, and send builds the request URL
 * from the format string returned by MainModule. ApiConnectFinish then checks the answer with the
 * mode that send remembered, closing the screen on success or showing a toast on failure.
 */
package maxwin.com.busapp.activity.routeestimate.Notification;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;

import maxwin.com.busapp.activity.routeestimate.Notification.TimePicker.TimeRangePickerDialogFragment;

import tms.tw.publictransit.TaichungCityBus.ApiConnectInterFace;
import tms.tw.publictransit.TaichungCityBus.ApiConnectModule;
import tms.tw.publictransit.TaichungCityBus.ApiResponseData;
import tms.tw.publictransit.TaichungCityBus.BaseActivity;
import tms.tw.publictransit.TaichungCityBus.MainModule;
import tms.tw.publictransit.TaichungCityBus.R;

/**
 * The boarding notification of a stop (extras xno = route, goback, sid = stop): an arrival alert of
 * the older alert request (8) for a time range on every day, MINUTES before the bus comes; saved
 * (mode 1) or removed (mode 3). The server answers "1" when it did so.
 */
public class BoardingNotificationActivity extends BaseActivity implements ApiConnectInterFace,
        TimeRangePickerDialogFragment.TimeRangeListener {
    /**
     * Passed both to the range text and to the request, so what is shown matches what is sent.
     */
    static final int MINUTES = 5;
    static final String EVERY_DAY = "0|1|2|3|4|5|6|";

    private int routeId, goBack, stopId;
    /**
     * Used until the user picks another range in the picker.
     */
    private String from = "06:00", to = "22:00";
    /**
     * Remembered by send because the answer arrives later and its toast depends on whether this
     * was a save or a remove.
     */
    private String mode;
    private TextView range;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_boarding_notification;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar(getString(R.string.boarding_notification_title));
        // A missing extra gives 0 for the route and the stop, and 1 for goBack.
        routeId = getIntent().getIntExtra("xno", 0);
        goBack = getIntent().getIntExtra("goback", 1);
        stopId = getIntent().getIntExtra("sid", 0);
        range = findViewById(R.id.boarding_notification_range);
        showRange();
        // The activity is both the host and the listener, so the picked range comes back through
        // onTimeRangeSelected.
        range.setOnClickListener(v -> TimeRangePickerDialogFragment.newInstance(this, this));
        findViewById(R.id.boarding_notification_save).setOnClickListener(v -> send("1"));
        findViewById(R.id.boarding_notification_delete).setOnClickListener(v -> send("3"));
    }

    private void showRange() {
        range.setText(getString(R.string.boarding_notification_range, from, to, MINUTES));
    }

    @Override
    public void onTimeRangeSelected(String formTime, String toTime) {
        from = formTime;
        to = toTime;
        showRange();
    }

    @SuppressWarnings("deprecation")
    private void send(String mode) {
        this.mode = mode;
        // URLEncoder.encode escapes characters that cannot go in a query, such as the colon
        // ("06:00" becomes "06%3A00") and the bars of EVERY_DAY.
        new ApiConnectModule(this).ConnectGet(ApiConnectModule.Msg_AlertArrived, String.format(MainModule.SetAlertDataUrlFromJNI(),
                MainModule.Token, MainModule.GetDeviceUUID(), mode, routeId, stopId, goBack, URLEncoder.encode(from),
                URLEncoder.encode(to), MINUTES, "0", "1", URLEncoder.encode(EVERY_DAY)),
                "", ApiConnectModule.Default_Timeout, ApiConnectModule.String, this, false);
    }

    @Override
    public void ApiConnectFinish(int what, ApiResponseData data) {
        // Success needs both a successful transfer and a body of "1" once whitespace is trimmed;
        // any other body counts as refused.
        if (ApiConnectModule.Msg_SUCCESS.equals(data.Response_Status) && data.Response_S.trim().equals("1")) {
            Toast.makeText(this, mode.equals("1") ? R.string.boarding_notification_saved : R.string.boarding_notification_removed,
                    Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // A refused request and a failed transfer get different messages, and the screen stays
            // open in both cases.
            Toast.makeText(this, ApiConnectModule.Msg_SUCCESS.equals(data.Response_Status) ? R.string.boarding_notification_failed
                    : R.string.Network_is_abnormal, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void ApiConnectMain(int what, ApiResponseData data) {
    }
}
