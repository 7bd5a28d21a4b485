/*
 * Draws a translucent band across the middle of a LoopView wheel before the wheel draws its items,
 * so the band sits behind the centered rows.
 */
package maxwin.com.busapp.activity.routeestimate.Notification.TimePicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.weigan.loopview.LoopView;

public class DataPickerView extends LoopView {

    private Paint paint;

    public DataPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A new Paint is built on every draw, so paint is never null by the time drawRect runs.
        setColor(0x4DEEEEEE);
        // With a 300-pixel-tall canvas the band spans y 90 to 220. That is 130 pixels, centered 5
        // pixels below the middle.
        canvas.drawRect(0,canvas.getHeight() / 2 - 60 , canvas.getWidth() , canvas.getHeight() / 2 + 70 ,paint);
        super.onDraw(canvas);
    }

    public void setColor(int color) {
        this.paint= new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
    }
}
