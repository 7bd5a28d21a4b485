package tms.tw.publictransit.TaichungCityBus.helper;

import android.view.View;
import android.widget.ImageView;

/** Shows the coming bus: its type's picture (its plate read out as the picture's description) and whether it is accessible. */
public class BusStatusBinder {
    /** No plate means no bus on the way: the picture is hidden. */
    public static void bind(ImageView car, ImageView accessible, String busPlate, String busType, boolean busAccessible) {
        // getIdentifier returns 0 when there is no drawable named bus_ plus busType.
        int picture = car.getResources().getIdentifier("bus_" + busType, "drawable", car.getContext().getPackageName());
        // INVISIBLE keeps the picture's space, so rows stay aligned. With no picture the previous
        // image is left in place but hidden.
        car.setVisibility(busPlate.isEmpty() || picture == 0 ? View.INVISIBLE : View.VISIBLE);
        if (picture != 0) car.setImageResource(picture);
        car.setContentDescription(busPlate);
        accessible.setVisibility(busAccessible ? View.VISIBLE : View.GONE);
    }
}
