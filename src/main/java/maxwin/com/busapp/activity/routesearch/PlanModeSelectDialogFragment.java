/*
 * Shows a dialog that lets the user choose a route-planning mode with a radio group, and passes
 * the choice back through a listener. newInstance stores the listener and shows the dialog at
 * once. build inflates the layout and binds the views. onCreateView then restyles the title using
 * the color that was bound. The button handler maps the checked radio button to a mode and calls
 * the listener only when a button is checked.
 */
package maxwin.com.busapp.activity.routesearch;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.avast.android.dialogs.core.BaseDialogFragment;

import tms.tw.publictransit.TaichungCityBus.R;

public class PlanModeSelectDialogFragment extends com.avast.android.dialogs.fragment.SimpleDialogFragment {
    public static String TAG = "LanguageSelectDialogFragment";
    private Unbinder unbinder;
    @BindColor(R.color.Gray_9)
    int titleTextColor;

    @BindView(R.id.radioGroup)
    public RadioGroup radioGroup;
    public OnPlanModeSelectedListener listener;

    /**
     * The parent must be attached to an activity, or getActivity() returns null here. The listener
     * is kept only in a field and never put in the fragment's arguments.
     */
    public static PlanModeSelectDialogFragment newInstance(OnPlanModeSelectedListener listener, Fragment parent) {
        PlanModeSelectDialogFragment dialogFragment = new PlanModeSelectDialogFragment();
        dialogFragment.listener = listener;
        dialogFragment.show(parent.getActivity().getSupportFragmentManager(), TAG);
        return dialogFragment;
    }

    /**
     * getCheckedRadioButtonId returns -1 when nothing is checked, which falls to default and gives
     * null. For example, with radioButton_transit checked the result is TRANSIT.
     */
    private PlanMode getSelectedMode() {
        switch (radioGroup.getCheckedRadioButtonId()) {
            case R.id.radioButton_bus:
                return PlanMode.BUS;
            case R.id.radioButton_transit:
                return PlanMode.TRANSIT;
            default:
                return null;
        }
    }

    @Override
    public BaseDialogFragment.Builder build(BaseDialogFragment.Builder dialog) {
        dialog.setTitle(getString(R.string.plan_mode));
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.plan_mode_select_dialog, null);
        // Views are bound here, so radioGroup and titleTextColor exist only after this runs; the
        // unbinder is released in onDestroy.
        unbinder = ButterKnife.bind(this, view);
        dialog.setView(view);
        return dialog;
    }

    // The dialog's only button reports the checked mode, if any, and then closes the dialog.
    @OnClick(R.id.cancel)
    public void cancel() {
        PlanMode planMode = getSelectedMode();
        if (planMode != null) {
            listener.onPlanModeSelected(planMode);
        }
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this same instance across configuration changes, so the listener field, which is
        // set only in newInstance, is not lost.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Looks up the title view inside the view built by the superclass, then centers it, colors
        // it and sets it to 20 sp, since the float overload of setTextSize uses sp units.
        TextView title = (TextView) view.findViewById(R.id.sdl_title);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        title.setTextColor(titleTextColor);
        title.setTextSize(20.0f);

        return view;
    }

    @Override
    public void onDestroy() {
        // Unbinding a second time throws, because the binding class clears its target on the first
        // call.
        unbinder.unbind();
        super.onDestroy();
    }

    /**
     * Receives a non-null mode, at most once per button click.
     */
    public interface OnPlanModeSelectedListener {
        void onPlanModeSelected(PlanMode planMode);
    }
}
