/*
 * Turns a text and a drawable into a map marker icon. A detached TextView is sized exactly to the
 * drawable's intrinsic size, laid out by hand, and drawn onto a bitmap of that size.
 */
package maxwin.com.busapp.activity.neareststop.Map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

/** A map marker: a short text in white over a drawable, at the drawable's size. */
public class MarkerIcon {
    public static BitmapDescriptor create(Context context, int drawable, String text) {
        TextView view = new TextView(context);
        view.setBackgroundResource(drawable);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        // The unit is sp, the default for setTextSize(float).
        view.setTextSize(12);
        view.setText(text);
        // A drawable with no intrinsic size reports -1, and createBitmap rejects sizes below 1, so
        // each dimension is at least 1.
        int width = Math.max(1, view.getBackground().getIntrinsicWidth());
        int height = Math.max(1, view.getBackground().getIntrinsicHeight());
        // The view is never attached to a window, so without measure() and layout() it would have
        // no size and draw nothing.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }
}
