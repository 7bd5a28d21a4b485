package tms.tw.publictransit.TaichungCityBus.util;

import android.content.Context;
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
        // Status is checked before the minutes: any status other than 3 or 1 shows estimateTime,
        // e.g. 7 gives "7" and the Mins text, 0 to 2 approaching.
        if (stopStatus == 3) text.append(context.getString(R.string.Service_Over));
        else if (stopStatus == 1) text.append(plannedTime.isEmpty() ? context.getString(R.string.Bus_at_Depot) : plannedTime);
        else if (estimateTime < 3) text.append(context.getString(R.string.Approaching));
        else text.append(estimateTime).append(context.getString(R.string.Mins));
        // The last-bus flag wins over the last-bus time. lastBusTime is only read when the flag is
        // off and service is not over, and must then be non-null.
        if (isLastBus) text.append('\n').append(context.getString(R.string.home_last_bus));
        else if (stopStatus != 3 && !lastBusTime.isEmpty()) text.append('\n').append(context.getString(R.string.home_last_bus_at, lastBusTime));
        // serviceNote must not be null; empty adds no line.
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
        // Checked in this order, so service over, a timetable time and no bus show whatever eta
        // is, and approaching only when eta is 0 or more.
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
        // True only for the approaching and minutes branches, i.e. a live estimate.
        return !serviceOver && !scheduled && !noBus && eta >= 0;
    }

    /** The bus after it, in minutes, while buses are running (running) and there is one. */
    public void formatSecondEta(boolean running, TextView view, String text, int eta, boolean serviceOver, boolean scheduled,
                                boolean approaching, boolean noBus) {
        // Empty unless buses are running and eta is 0 or more; e.g. eta 12 shows "12" and the mins
        // text.
        view.setText(running && eta >= 0 ? eta + view.getContext().getString(R.string.mins) : "");
    }

    // stations and metro

    /** No estimate for the stop. */
    public void showNoData(TextView view) {
        view.setText(R.string.NoData);
    }

    /**
     * An estimate as the older requests give it: estimateTime minutes (0 to 2 approaching), -3 when
     * the service is over, another negative value when no bus has left yet (then scheduleTime, the
     * first pass, or nextBusTime if given); a service note replaces all; lastBus marks the day's
     * last bus. status is the first bus's state (-3 when none is known); it changes nothing shown.
     */
    public void showEstimate(TextView view, int estimateTime, int status, String scheduleTime, String nextBusTime,
                             String note, boolean lastBus) {
        Context context = view.getContext();
        // Empty unless lastBus, so it can be appended to every time below.
        String last = lastBus ? context.getString(R.string.estimate_last_bus) : "";
        // A note wins over everything; null and empty count alike.
        if (note != null && !note.isEmpty()) {
            view.setText(note);
        } else if (estimateTime == -3) {
            view.setText(R.string.Service_Over);
        } else if (estimateTime >= 0) {
            // e.g. 2 gives the approaching text, 5 gives "5" and eta_min, each followed by the
            // last-bus text when set.
            view.setText((estimateTime <= 2 ? context.getString(R.string.Approaching)
                    : estimateTime + context.getString(R.string.eta_min)) + last);
        } else if (scheduleTime != null && !scheduleTime.isEmpty()) {
            view.setText(scheduleTime + last);
        } else if (nextBusTime != null && !nextBusTime.isEmpty()) {
            view.setText(nextBusTime + last);
        } else {
            view.setText(R.string.Bus_at_Depot);
        }
    }
}
