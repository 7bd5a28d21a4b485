package tms.tw.publictransit.TaichungCityBus.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import tms.tw.publictransit.TaichungCityBus.R;

/** Writes an arrival estimate into a text view, as the lists of the newer screens show it. */
public class ArrivalEstimateFormatter {

    // home page

    /** No estimate could be had. */
    public void showUnavailable(TextView view) {
        view.setText(R.string.NoData);
    }

    /**
     * stopStatus 0: the minutes (approaching under 3); 1: the planned departure, or not departed;
     * 3: service over. Below it "last bus" when the coming bus is the day's last, else when the last
     * bus passes, and the service note.
     */
    public void showEstimate(TextView view, int estimateTime, int stopStatus, String plannedTime, String lastBusTime,
                             boolean isLastBus, String serviceNote) {
        Context context = view.getContext();
        StringBuilder text = new StringBuilder();
        if (stopStatus == 3) text.append(context.getString(R.string.Service_Over));
        else if (stopStatus == 1) text.append(plannedTime.isEmpty() ? context.getString(R.string.Bus_at_Depot) : plannedTime);
        else if (estimateTime < 3) text.append(context.getString(R.string.Approaching));
        else text.append(estimateTime).append(context.getString(R.string.Mins));
        if (isLastBus) text.append('\n').append(context.getString(R.string.home_last_bus));
        else if (stopStatus != 3 && !lastBusTime.isEmpty()) text.append('\n').append(context.getString(R.string.home_last_bus_at, lastBusTime));
        if (!serviceNote.isEmpty()) text.append('\n').append(serviceNote);
        view.setText(text);
    }

    // favourite stops

    /**
     * The next bus of a favourite stop: service over (serviceOver), the first bus's timetable time
     * (scheduled: text), no bus on its way (noBus), approaching (approaching) or its minutes; nothing
     * without an estimate (eta below 0). Returns whether buses are running to the stop, which the
     * second line needs.
     */
    public boolean formatFirstEta(TextView view, String text, int eta, boolean serviceOver, boolean scheduled,
                                  boolean approaching, boolean noBus) {
        if (serviceOver) {
            view.setText(R.string.Service_Over);
        } else if (scheduled) {
            view.setText(text);
        } else if (noBus) {
            view.setText(R.string.Bus_at_Depot);
        } else if (eta < 0) {
            view.setText("");
        } else if (approaching) {
            view.setText(R.string.Approaching);
        } else {
            view.setText(eta + view.getContext().getString(R.string.mins));
        }
        return !serviceOver && !scheduled && !noBus && eta >= 0;
    }

    /** The bus after it, in minutes, while buses are running (running) and there is one. */
    public void formatSecondEta(boolean running, TextView view, String text, int eta, boolean serviceOver, boolean scheduled,
                                boolean approaching, boolean noBus) {
        view.setText(running && eta >= 0 ? eta + view.getContext().getString(R.string.mins) : "");
    }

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
