/*
 * Lets the user pick a time filter for nearby stops (10, 20 or 30 minutes, or
 * NearbySearchState.ALL) in a dialog and reports it through TimeSelectListener. build inflates the
 * layout and binds the radio buttons and resources. onCreateView then styles the title and
 * preselects the button that matches the shared NearbySearchState.time. Each radio click records
 * the choice in selectedTime and checks only that button. The choice reaches the listener only
 * when cancel runs, which also closes the dialog, and onDestroyView releases the bindings made in
 * build.
 */
package maxwin.com.busapp.activity.neareststop.Dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.avast.android.dialogs.core.BaseDialogFragment;

import maxwin.com.busapp.activity.neareststop.NearbySearchState;

import tms.tw.publictransit.TaichungCityBus.R;

public class TimeSelectDialogFragment extends com.avast.android.dialogs.fragment.SimpleDialogFragment {
    /**
     * Read only in cancel; only newInstance sets it, so it is null after the system recreates the
     * dialog.
     */
    public TimeSelectListener listener;

    public interface TimeSelectListener {
        void onTimeSelected(int selected);
    }

    /**
     * Tag under which newInstance adds the dialog to the caller's child fragment manager.
     */
    public static String TAG = "TimeSelectDialogFragment";
    //region Fields

    @BindView(R.id.nearestStop10min)
    public RadioButton nearestStop10min;
    @BindView(R.id.nearestStop20min)
    public RadioButton nearestStop20min;
    @BindView(R.id.nearestStop30min)
    public RadioButton nearestStop30min;
    @BindView(R.id.nearestStopAll)
    public RadioButton nearestStopAll;
    @BindString(R.string.neareststop_time_filter) String title;
    @BindColor(R.color.Gray_9) int titleTextColor;
    private Unbinder unbinder;

    /**
     * Minutes last selected here, or NearbySearchState.ALL. It stays 0 if NearbySearchState.time
     * matches no case below and no button is clicked, and cancel then reports 0.
     */
    private int selectedTime = 0;

    //endregion Fields

    //region Helpers

    private void setupRadioButtons() {
        // Setup radio buttons.
        nearestStop10min.setText(getResources().getString(R.string.many_min, 10));
        // Only the three minute buttons get text here; nearestStopAll keeps the text its layout
        // gives it.
        nearestStop20min.setText(getResources().getString(R.string.many_min, 20));
        nearestStop30min.setText(getResources().getString(R.string.many_min, 30));

        // Preselects from the shared state: a stored time of 20 checks only the 20-minute button
        // and sets selectedTime to 20, while an unlisted value leaves all four unchecked.
        switch (NearbySearchState.time) {
            case 10:
                selectTime10();
                break;
            case 20:
                selectTime20();
                break;
            case 30:
                selectTime30();
                break;
            case NearbySearchState.ALL:
                selectTimeAll();
                break;
        }
    }

    /**
     * Each selectTime helper sets selectedTime and checks exactly one of the four buttons,
     * unchecking the other three explicitly.
     */
    private void selectTime10() {
        selectedTime = 10;
        nearestStop10min.setChecked(true);
        nearestStop20min.setChecked(false);
        nearestStop30min.setChecked(false);
        nearestStopAll.setChecked(false);
    }

    private void selectTime20() {
        selectedTime = 20;
        nearestStop10min.setChecked(false);
        nearestStop20min.setChecked(true);
        nearestStop30min.setChecked(false);
        nearestStopAll.setChecked(false);
    }

    private void selectTime30() {
        selectedTime = 30;
        nearestStop10min.setChecked(false);
        nearestStop20min.setChecked(false);
        nearestStop30min.setChecked(true);
        nearestStopAll.setChecked(false);
    }

    private void selectTimeAll() {
        // The ALL constant itself is stored and later passed through cancel, so the listener
        // compares against NearbySearchState.ALL rather than a minute count.
        selectedTime = NearbySearchState.ALL;
        nearestStop10min.setChecked(false);
        nearestStop20min.setChecked(false);
        nearestStop30min.setChecked(false);
        nearestStopAll.setChecked(true);
    }

    //endregion Helpers

    //region Public Helpers

    public static TimeSelectDialogFragment newInstance(Fragment fragment, TimeSelectListener listener) {
        // The listener is assigned after show, but it is only read in cancel after a user click,
        // so it is in place by then.
        TimeSelectDialogFragment instance = new TimeSelectDialogFragment();
        // Shown among the fragment's children, so a dialog the system recreates comes back with
        // that fragment (its listener) or goes with it.
        instance.show(fragment.getChildFragmentManager(), TAG);
        instance.listener = listener;
        return instance;
    }

    //endregion Public Helpers

    @Override
    public BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
        // Get the layout inflater.
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        // Inflate the dialog layout.
        View view = inflater.inflate(R.layout.time_select_dialog, null);
        // Binding fills the radio fields, title and titleTextColor, so it has to precede
        // setTitle(title) here and everything in onCreateView that uses those fields.
        unbinder = ButterKnife.bind(this, view);

        builder.setTitle(title);
        builder.setView(view);

        return builder;
    }

    @OnClick
    public void cancel() {
        // The parent fragment must implement TimeSelectListener, otherwise this cast throws
        // ClassCastException.
        if (listener == null) listener = (TimeSelectListener) getParentFragment(); // recreated by the system
        // The time is reported even if it equals the preselected one.
        listener.onTimeSelected(selectedTime);
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // Restyles the view with id sdl_title; setTextSize(20) uses scaled pixels, TextView's
        // default unit.
        TextView title = v.findViewById(R.id.sdl_title);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        title.setTextColor(titleTextColor);
        title.setTextSize(20);

        // Depends on build having bound the radio fields before this point.
        setupRadioButtons();
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound radio fields and detaches their click listeners; unbinder is set only in
        // build, and a second unbind throws IllegalStateException.
        unbinder.unbind();
    }

    //region View Bindings

    @OnClick
    public void radioButton(RadioButton view) {
        // Routes a click by view id to the matching helper, so selectedTime and the checked states
        // change together; an unrecognised id changes nothing.
        switch (view.getId()) {
            case R.id.nearestStop10min:
                selectTime10();
                break;
            case R.id.nearestStop20min:
                selectTime20();
                break;
            case R.id.nearestStop30min:
                selectTime30();
                break;
            case R.id.nearestStopAll:
                selectTimeAll();
                break;
        }
    }

    //endregion View Bindings
}
