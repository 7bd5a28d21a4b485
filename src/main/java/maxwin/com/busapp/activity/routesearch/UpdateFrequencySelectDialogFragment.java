/*
 * Dialog that lets the user pick a refresh interval of 30, 45 or 60 seconds and reports it back in
 * milliseconds. newInstance creates the fragment, stores the listener and shows it at once in the
 * activity's support fragment manager. The dialog library calls build to inflate the custom layout
 * and bind the radio views. onCreateView then styles the title and checks the button that matches
 * the stored interval. Tapping the cancel view sends the checked interval to the listener and
 * dismisses the dialog.
 */
package maxwin.com.busapp.activity.routesearch;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.avast.android.dialogs.core.BaseDialogFragment;
import com.avast.android.dialogs.fragment.SimpleDialogFragment;

import maxwin.com.busapp.activity.routesearch.settings.RefreshIntervalStore;

import tms.tw.publictransit.TaichungCityBus.R;

/**
 * 選擇更新頻率的dialog
 */

public class UpdateFrequencySelectDialogFragment extends SimpleDialogFragment {
    /**
     * Tag passed to show in newInstance; it is a mutable static shared by every instance.
     */
    public static String fragmentTag = "ClogMessageDialogFragment";
    /**
     * Set only in newInstance; cancel calls it directly, so an instance created any other way
     * needs it assigned before the user taps.
     */
    public FrequencyListener listener;

    /**
     * The binding class fills these view fields when build runs and sets them back to null in
     * unbind.
     */
    @BindView(R.id.radioGroup)
    public RadioGroup radioGroup;

    @BindView(R.id.radioButton_30)
    public RadioButton radioButton_30;

    @BindView(R.id.radioButton_45)
    public RadioButton radioButton_45;
    @BindView(R.id.radioButton_60)
    public RadioButton radioButton_60;
    /**
     * Resolved by the binding class at bind time, so it is ready once build has run inside
     * super.onCreateView.
     */
    @BindColor(R.color.Gray_9)
    int titleTextColor;

    private Unbinder unbinder;

    /**
     * Shows the dialog before returning, so callers get a fragment that is already committed; the
     * fragment argument only supplies its activity's fragment manager and must be attached.
     */
    public static UpdateFrequencySelectDialogFragment newInstance(FrequencyListener listener,SettingFragment fragment) {
        UpdateFrequencySelectDialogFragment frag = new UpdateFrequencySelectDialogFragment();
        frag.listener = listener;

        frag.show(fragment.getActivity().getSupportFragmentManager(), fragmentTag);
        return frag;
    }

    @Override
    public BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
        builder.setTitle(getString(R.string.setting_dialog_title_updatetime));

        // Inflated with no parent, because the builder places the view itself.
        View dialogview = LayoutInflater.from(getActivity()).inflate(R.layout.update_frequency_select_dialog, null);
        // The unbinder is created here, so onDestroy relies on build having run before the view
        // is destroyed.
        unbinder = ButterKnife.bind(this, dialogview);

        builder.setView(dialogview);

        return builder;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across activity recreation, so the listener field survives a
        // rotation.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        // customize title text
        TextView title = v.findViewById(R.id.sdl_title);
        // setTextSize(float) takes scaled pixels, so the title is 20sp.
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        title.setTextColor(titleTextColor);
        title.setTextSize(20);

        // Must run after super.onCreateView, which builds the view through build where the radio
        // buttons are bound; earlier they are still null.
        updateRadioSelection();
        return v;
    }

    @Override
    public void onDestroy() {
        // Unbinding before super.onDestroy clears the bound views while the fragment still holds its
        // view.
        unbinder.unbind();
        super.onDestroy();
    }

    /**
     * Has no id here; the binding class wires R.id.cancel to this method. It reports the checked
     * interval and then closes the dialog, so it acts as the confirm action.
     */
    @OnClick
    public void cancel() {
        listener.onFrequencySelected(getSelectedFrequency());
        dismiss();
    }

    /**
     * Maps the checked button id to milliseconds. Any other id, including -1 when nothing is
     * checked, gives 30000.
     */
    private int getSelectedFrequency() {
        int selectView = radioGroup.getCheckedRadioButtonId();
        switch (selectView) {
            case R.id.radioButton_45:
                return 45 * 1000;
            case R.id.radioButton_60:
                return 60 * 1000;
            default:
                return 30 * 1000;
        }
    }

    private void updateRadioSelection() {
        radioButton_30.setText("30"+getResources().getString(R.string.setting_sec));
        radioButton_45.setText("45"+getResources().getString(R.string.setting_sec));
        radioButton_60.setText("60"+getResources().getString(R.string.setting_sec));

        // The store holds seconds, so the value is scaled to match the millisecond cases; a stored
        // 45 becomes 45000 and checks radioButton_45. Any other value leaves every button
        // unchecked.
        int selected = RefreshIntervalStore.getUpdateFrequency(getContext()) * 1000;
        switch (selected){
            case 30 * 1000:
                radioButton_30.setChecked(true);
                break;
            case 45 * 1000:
                radioButton_45.setChecked(true);
                break;
            case 60 * 1000:
                radioButton_60.setChecked(true);
                break;
        }
    }
    /**
     * Callback that receives the user's choice.
     */
    public interface FrequencyListener {
        /**
         * The interval chosen, in milliseconds.
         */
        void onFrequencySelected(int millis);
    }

}
