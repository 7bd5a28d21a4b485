/*
 * Lets the user pick a nearby-stop search radius of 100, 300, 500 or 700 metres in a dialog and
 * reports the choice through RadiusSelectListener. build inflates the layout and binds the radio
 * buttons and resources. onCreateView then styles the title and preselects the button that matches
 * the shared NearbySearchState.radius. Each radio click records the choice in selectedRadius and
 * checks only that button. Nothing is reported until cancel runs: it hands selectedRadius to the
 * listener and closes the dialog, and onDestroyView releases the bindings made in build.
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

public class RadiusSelectDialogFragment extends com.avast.android.dialogs.fragment.SimpleDialogFragment {
    /**
     * Read only in cancel to deliver the choice; only newInstance sets it, so it is null after the
     * system recreates the dialog.
     */
    public RadiusSelectListener listener;

    public interface RadiusSelectListener {
        void onRadiusSelected(int selected);
    }

    /**
     * Tag under which newInstance adds the dialog to the caller's child fragment manager.
     */
    public static String TAG = "RadiusSelectDialogFragment";

    //region Fields

    @BindView(R.id.nearestStop100m)
    public RadioButton nearestStop100m;
    @BindView(R.id.nearestStop300m)
    public RadioButton nearestStop300m;
    @BindView(R.id.nearestStop500m)
    public RadioButton nearestStop500m;
    @BindView(R.id.nearestStop700m)
    public RadioButton nearestStop700m;
    @BindString(R.string.neareststop_distance_filter) String title;
    @BindColor(R.color.Gray_9) int titleTextColor;
    private Unbinder unbinder;
    /**
     * Radius in metres last selected here. It stays 0 if NearbySearchState.radius matches none of
     * the four cases and the user clicks no button, and that 0 is then what cancel reports.
     */
    private int selectedRadius = 0;

    //endregion Fields

    //region Helpers

    private void setupRadioButtons() {
        // Setup radio buttons.
        nearestStop100m.setText(getResources().getString(R.string.many_meter, 100));
        nearestStop300m.setText(getResources().getString(R.string.many_meter, 300));
        nearestStop500m.setText(getResources().getString(R.string.many_meter, 500));
        nearestStop700m.setText(getResources().getString(R.string.many_meter, 700));

        // Preselects from the shared state: a stored radius of 500 checks only the 500 m button
        // and sets selectedRadius to 500, while any other value leaves every button unchecked.
        switch (NearbySearchState.radius) {
            case 100:
                selectRadius100();
                break;
            case 300:
                selectRadius300();
                break;
            case 500:
                selectRadius500();
                break;
            case 700:
                selectRadius700();
                break;
        }
    }

    /**
     * Each selectRadius helper sets selectedRadius and checks exactly one of the four buttons,
     * unchecking the other three explicitly.
     */
    private void selectRadius100() {
        selectedRadius = 100;
        nearestStop100m.setChecked(true);
        nearestStop300m.setChecked(false);
        nearestStop500m.setChecked(false);
        nearestStop700m.setChecked(false);
    }

    private void selectRadius300() {
        selectedRadius = 300;
        nearestStop100m.setChecked(false);
        nearestStop300m.setChecked(true);
        nearestStop500m.setChecked(false);
        nearestStop700m.setChecked(false);
    }

    private void selectRadius500() {
        selectedRadius = 500;
        nearestStop100m.setChecked(false);
        nearestStop300m.setChecked(false);
        nearestStop500m.setChecked(true);
        nearestStop700m.setChecked(false);
    }

    private void selectRadius700() {
        selectedRadius = 700;
        nearestStop100m.setChecked(false);
        nearestStop300m.setChecked(false);
        nearestStop500m.setChecked(false);
        nearestStop700m.setChecked(true);
    }

    //endregion Helpers

    //region Public Helpers

    public static RadiusSelectDialogFragment newInstance(Fragment fragment, RadiusSelectListener listener) {
        // The listener is assigned after show, but it is only read in cancel after a user click,
        // so it is in place by then.
        RadiusSelectDialogFragment instance = new RadiusSelectDialogFragment();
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
        View view = inflater.inflate(R.layout.radius_select_dialog, null);
        // Binding fills the radio fields, title and titleTextColor, so it has to come before
        // setTitle(title) here and before setupRadioButtons and the title styling in onCreateView.
        unbinder = ButterKnife.bind(this, view);

        builder.setTitle(title);
        builder.setView(view);

        return builder;
    }

    @OnClick
    public void cancel() {
        // The parent fragment must implement RadiusSelectListener, otherwise this cast throws
        // ClassCastException.
        if (listener == null) listener = (RadiusSelectListener) getParentFragment(); // recreated by the system
        // The radius is reported even if it equals the preselected one.
        listener.onRadiusSelected(selectedRadius);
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

        // The radio fields are bound in build, and setupRadioButtons relies on that having
        // happened by this point.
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
        // Routes a click by view id to the matching helper, so selectedRadius and the checked
        // states change together; an unrecognised id changes nothing.
        switch (view.getId()) {
            case R.id.nearestStop100m:
                selectRadius100();
                break;
            case R.id.nearestStop300m:
                selectRadius300();
                break;
            case R.id.nearestStop500m:
                selectRadius500();
                break;
            case R.id.nearestStop700m:
                selectRadius700();
                break;
        }
    }

    //endregion View Bindings
}
