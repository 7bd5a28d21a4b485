/*
 * Shows a dialog with an hour wheel and a minute wheel that edit the text of whichever of two
 * buttons, from or to, is selected. build inflates and binds the layout, fills the wheels and
 * selects the from button. After that, each wheel listener rewrites one half of the selected
 * button's "HH:MM" text in place. The two button click handlers always leave exactly one button
 * selected. The cancel handler passes both button texts to the listener that newInstance stored,
 * then dismisses.
 */
package maxwin.com.busapp.activity.routeestimate.Notification.TimePicker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.weigan.loopview.OnItemSelectedListener;

import java.util.ArrayList;

import tms.tw.publictransit.TaichungCityBus.R;

public class TimeRangePickerDialogFragment extends com.avast.android.dialogs.fragment.SimpleDialogFragment {
    public static String TAG = "TimeRangePickerDialogFragment";

    /**
     * Hour wheel drives the part before the colon; the minute wheel below drives the part after
     * it.
     */
    @BindView(R.id.loop_hour) DataPickerView          loop_hour;
    @BindView(R.id.loop_min) DataPickerView           loop_min;

    /**
     * The selected state of these buttons marks which one the wheels edit, and their text is the
     * value reported on cancel.
     */
    @BindView(R.id.btn_timerange_form) public Button btn_timerange_form;
    @BindView(R.id.btn_timerange_to) public Button btn_timerange_to;
    private Unbinder unbinder;
    /**
     * Assigned only in newInstance, and read only in cancel.
     */
    private TimeRangeListener listener;

    @Override
    public com.avast.android.dialogs.core.BaseDialogFragment.Builder build(com.avast.android.dialogs.core.BaseDialogFragment.Builder builder) {
        // Bindings are made here, so setupPickers and selectFormButton must run after
        // ButterKnife.bind or the view fields are still null.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.time_range_pickerview_dialog, null);
        unbinder = ButterKnife.bind(this, view);
        setupPickers();
        selectFormButton();
        builder.setView(view);
        return builder;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields and click listeners; a second unbind on the same binding throws
        // IllegalStateException.
        unbinder.unbind();
    }

    @OnClick(R.id.btn_timerange_form)
    public void btn_timerange_form_click(Button btn) {
        btn_timerange_form.setSelected(true);
        btn_timerange_to.setSelected(false);
    }

    @OnClick(R.id.btn_timerange_to)
    public void btn_timerange_to_click(Button btn) {
        btn_timerange_to.setSelected(true);
        btn_timerange_form.setSelected(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // Hides the dialog library's title view; this depends on the library layout containing
        // sdl_title.
        TextView title = (TextView) v.findViewById(R.id.sdl_title);
        title.setVisibility(View.GONE);
        return v;
    }

    /**
     * Falls back to the to button whenever from is not selected, so the result is never null while
     * both fields are bound.
     */
    private Button getSelectedButton() {
        if (btn_timerange_form.isSelected()) {
            return btn_timerange_form;
        }
        return btn_timerange_to;
    }

    /**
     * Sets the same state as a tap on from, so the wheels edit the from time first.
     */
    private void selectFormButton() {
        btn_timerange_form.setSelected(true);
        btn_timerange_to.setSelected(false);
    }

    /**
     * Builds zero-padded labels "00" to "23" and "00" to "59", so a wheel index equals its numeric
     * value.
     */
    private void setupPickers() {
        final ArrayList<String> hours = new ArrayList<>();
        final ArrayList<String> minutes = new ArrayList<>();
        // For example, i = 7 gives "07" and i = 12 gives "12".
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                hours.add("0" + i);
            } else {
                hours.add(i + "");
            }
        }
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                minutes.add("0" + i);
            } else {
                minutes.add(i + "");
            }
        }
        loop_hour.setItems(hours);
        loop_min.setItems(minutes);
        // Stops both wheels from wrapping around, so scrolling ends at 23 or 59.
        loop_hour.setNotLoop();
        loop_min.setNotLoop();

        loop_hour.setScaleX(0.6F);
        loop_hour.setTextSize(22);
        loop_hour.setItemsVisibleCount(7);
        // A color int of 0x00 has zero alpha, which makes the divider lines invisible.
        loop_hour.setDividerColor(0x00);
        loop_min.setDividerColor(0x00);
        loop_min.setScaleX(1.6F);
        loop_min.setTextSize(22);
        loop_min.setItemsVisibleCount(7);

        // Replaces only the hour half of the selected button's text. For example, "08:30" with
        // index 14 becomes "14:30". The text must contain a colon, or timeA[1] is out of range.
        loop_hour.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                String r = hours.get(index);
                Button btn = getSelectedButton();
                String time = (String) btn.getText();
                String timeA[] = time.split(":");
                timeA[0] = r;
                btn.setText(timeA[0] + ":" + timeA[1]);
            }
        });

        // Replaces only the minute half. For example, "08:30" with index 5 becomes "08:05".
        loop_min.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                String r = minutes.get(index);
                Button btn = getSelectedButton();
                String time = (String) btn.getText();
                String timeA[] = time.split(":");
                timeA[1] = r;
                btn.setText(timeA[0] + ":" + timeA[1]);
            }
        });
    }

    @OnClick(R.id.cancel)
    public void cancel() {
        // This is the only place the range is reported. It passes the from text first and the to
        // text second, then dismisses.
        listener.onTimeRangeSelected(getFormTimeText(), getToTimeText());
        dismiss();
    }

    private String getFormTimeText() {
        // Appending "" turns the button's CharSequence into a String.
        return btn_timerange_form.getText() + "";
    }

    private String getToTimeText() {
        return btn_timerange_to.getText() + "";
    }

    public interface TimeRangeListener{
        public void onTimeRangeSelected(String formTime, String toTime);
    }

    /**
     * Creates the fragment, stores the listener before showing it under TAG, and returns the
     * instance that is already showing.
     */
    public static TimeRangePickerDialogFragment newInstance(androidx.fragment.app.FragmentActivity activity, TimeRangeListener listener) {
        final TimeRangePickerDialogFragment ret = new TimeRangePickerDialogFragment();
        ret.listener = listener;
        ret.show(activity.getSupportFragmentManager(), TAG);
        return ret;
    }
}
