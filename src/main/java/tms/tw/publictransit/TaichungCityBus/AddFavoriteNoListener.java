package tms.tw.publictransit.TaichungCityBus;

import android.content.DialogInterface;

/** "Return" in RealTimeStop's add-to-Favorite dialog: closes it without storing. */
public class AddFavoriteNoListener implements DialogInterface.OnClickListener {
    /**
     * The stop is not kept, because closing the dialog needs nothing of it.
     */
    public AddFavoriteNoListener(RealTimeStop stop) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
