package tms.tw.publictransit.TaichungCityBus.util;

/** Writes an arrival estimate into a text view, as the lists of the newer screens show it. */
public class ArrivalEstimateFormatter {

    // home page

    // favourite stops

    // stations and metro

    /** No estimate for the stop. */
    public void showNoData(android.widget.TextView view) {
        view.setText(tms.tw.publictransit.TaichungCityBus.R.string.NoData);
    }

    /**
     * An estimate as the older requests give it: estimateTime minutes (0 to 2 approaching), -3 when
     * the service is over, another negative value when no bus has left yet (then scheduleTime, the
     * first pass, or nextBusTime if given); a service note replaces all; lastBus marks the day's
     * last bus. status is the first bus's state (-3 when none is known); it changes nothing shown.
     */
    public void showEstimate(android.widget.TextView view, int estimateTime, int status, String scheduleTime, String nextBusTime,
                             String note, boolean lastBus) {
        android.content.Context context = view.getContext();
        String last = lastBus ? context.getString(tms.tw.publictransit.TaichungCityBus.R.string.estimate_last_bus) : "";
        if (note != null && !note.isEmpty()) {
            view.setText(note);
        } else if (estimateTime == -3) {
            view.setText(tms.tw.publictransit.TaichungCityBus.R.string.Service_Over);
        } else if (estimateTime >= 0) {
            view.setText((estimateTime <= 2 ? context.getString(tms.tw.publictransit.TaichungCityBus.R.string.Approaching)
                    : estimateTime + context.getString(tms.tw.publictransit.TaichungCityBus.R.string.eta_min)) + last);
        } else if (scheduleTime != null && !scheduleTime.isEmpty()) {
            view.setText(scheduleTime + last);
        } else if (nextBusTime != null && !nextBusTime.isEmpty()) {
            view.setText(nextBusTime + last);
        } else {
            view.setText(tms.tw.publictransit.TaichungCityBus.R.string.Bus_at_Depot);
        }
    }
}
