package tms.tw.publictransit.TaichungCityBus.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import tms.tw.publictransit.TaichungCityBus.R;

/** Writes an arrival estimate into a text view, as the lists of the newer screens show it. */
public class ArrivalEstimateFormatter {

    // home page

    // favourite stops

    // stations and metro

    /** No estimate could be had for the stop. */
    public void showNoData(TextView view) {
        view.setText(R.string.neareststop_no_data);
    }

    /**
     * The minutes until the bus (its coming when 2 or fewer), "service over" for -3, else the first
     * bus's clock time, the next bus's or the note, else "not departed"; the last bus is marked.
     * The status (-3 when none) does not change the text.
     */
    public void showEstimate(TextView view, int estimateTime, int status, String scheduleTime, String nextBusTime,
                             String note, boolean lastBus) {
        Context context = view.getContext();
        String text;
        if (estimateTime == -3) text = context.getString(R.string.Service_Over);
        else if (estimateTime >= 0 && estimateTime <= 2) text = context.getString(R.string.Approaching);
        else if (estimateTime > 2) text = estimateTime + context.getString(R.string.mins);
        else if (!TextUtils.isEmpty(scheduleTime)) text = scheduleTime;
        else if (!TextUtils.isEmpty(nextBusTime)) text = nextBusTime;
        else if (!TextUtils.isEmpty(note)) text = note;
        else text = context.getString(R.string.Bus_at_Depot);
        view.setText(lastBus ? context.getString(R.string.neareststop_last_bus, text) : text);
    }
}
