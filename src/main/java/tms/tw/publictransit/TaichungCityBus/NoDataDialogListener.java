package tms.tw.publictransit.TaichungCityBus;

import android.content.DialogInterface;

/** "Yes" in RealTimeStop's no-data dialog: no route passes the stop, so the screen closes. */
public class NoDataDialogListener implements DialogInterface.OnClickListener {
    private final RealTimeStop stop;

    public NoDataDialogListener(RealTimeStop stop) {
        this.stop = stop;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the screen closes here; an AlertDialog button already dismisses the dialog itself.
        stop.finish();
    }
}
