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

import g.c.a.a.f.b;
import g.c.a.a.g.a;

import maxwin.com.busapp.activity.routesearch.settings.RefreshIntervalStore;

import tms.tw.publictransit.TaichungCityBus.R;

/**
 * 選擇更新頻率的dialog
 */

public class UpdateFrequencySelectDialogFragment extends a {
    /**
     * The same tag is used for every show call, so lookups by tag find this dialog under that
     * name.
     */
    public static String fragmentTag = "ClogMessageDialogFragment";
    public FrequencyListener listener;

    @BindView
    public RadioGroup radioGroup;

    @BindView
    public RadioButton radioButton_30;

    @BindView
    public RadioButton radioButton_45;
    @BindView
    public RadioButton radioButton_60;
    @BindColor
    int titleTextColor;

    private Unbinder unbinder;

    public static UpdateFrequencySelectDialogFragment newInstance(FrequencyListener listener,SettingFragment fragment) {
        UpdateFrequencySelectDialogFragment frag = new UpdateFrequencySelectDialogFragment();
        frag.listener = listener;

        // Showing happens inside the factory, so the returned fragment is already added to the
        // manager.
        frag.I2(fragment.Y().u0(), fragmentTag);
        return frag;
    }

    @Override
    public b.a J2(b.a builder) {
        builder.e(I0(R.string.setting_dialog_title_updatetime));

        View dialogview = LayoutInflater.from(Y()).inflate(R.layout.update_frequency_select_dialog, null);
        // The unbinder is created here, so l1 relies on J2 having run before the view is
        // destroyed.
        unbinder = ButterKnife.bind(this, dialogview);

        builder.f(dialogview);

        return builder;
    }

    @Override
    public void g1(Bundle savedInstanceState) {
        super.g1(savedInstanceState);
        v2(true);
    }

    @Override
    public View k1(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.k1(inflater, container, savedInstanceState);

        // customize title text
        TextView title = v.findViewById(R.id.sdl_title);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        title.setTextColor(titleTextColor);
        title.setTextSize(20);

        // Must run after super.k1, which builds the view through J2 where the radio buttons are
        // bound; earlier they are still null.
        updateRadioSelection();
        return v;
    }

    @Override
    public void l1() {
        // Unbinding before super.l1 clears the bound views while the fragment still holds its
        // view.
        unbinder.unbind();
        super.l1();
    }

    @OnClick
    public void cancel() {
        // Reports whichever button is checked when the dialog closes, so closing always delivers a
        // value; an unchecked group falls back to 30 s.
        listener.onFrequencySelected(getSelectedFrequency());
        C2();
    }

    /**
     * Returns milliseconds: 45 becomes 45 * 1000 = 45000. Any id other than the 45 or 60 buttons
     * maps to 30000.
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
        radioButton_30.setText("30"+C0().getString(R.string.setting_sec));
        radioButton_45.setText("45"+C0().getString(R.string.setting_sec));
        radioButton_60.setText("60"+C0().getString(R.string.setting_sec));

        // Stored values other than 30000, 45000 or 60000 check no button, which
        // getSelectedFrequency then reports as 30000.
        int selected = RefreshIntervalStore.getUpdateFrequency(n0());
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
    public interface FrequencyListener {
        /**
         * The int passed is in milliseconds despite the parameter name.
         */
        void onFrequencySelected(int distance);
    }

}
