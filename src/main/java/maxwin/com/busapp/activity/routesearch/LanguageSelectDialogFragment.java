/*
 * A dialog that lets the user choose between Chinese and English with radio buttons and reports
 * the chosen code, "zh" or "en", to a listener. newInstance shows it on the activity's support
 * fragment manager of the given SettingFragment. build inflates and binds the layout, and
 * onCreateView then styles the title and checks the button for the app's current language. The
 * button bound to cancel reports the checked language and dismisses the dialog. The retained
 * instance keeps the listener field across configuration changes.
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

import tms.tw.publictransit.TaichungCityBus.BusApplication;
import tms.tw.publictransit.TaichungCityBus.R;

public class LanguageSelectDialogFragment extends com.avast.android.dialogs.fragment.SimpleDialogFragment {

    private Unbinder unbinder;
    public static String TAG = "LanguageSelectDialogFragment";
    public LanguageSelectDialogFragment.OnLanguageSelectedListener listener;
    @BindView(R.id.radioGroup)
    public RadioGroup radioGroup;

    @BindView(R.id.radioButton_zh)
    public RadioButton radioButton_zh;

    @BindView(R.id.radioButton_en)
    public RadioButton radioButton_en;

    @BindColor(R.color.Gray_9)
    int titleTextColor;

    /**
     * Only the "en" button maps to "en". A checked "zh" button or no checked button gives "zh".
     */
    private String getSelectedLanguage() {
        switch (radioGroup.getCheckedRadioButtonId()) {
            case R.id.radioButton_en:
                return "en";
            case R.id.radioButton_zh:
            default:
                return "zh";
        }
    }

    /**
     * Reads the language from the app-wide locale helper. Any value other than "zh" or "en" leaves
     * both buttons unchecked, and then getSelectedLanguage returns "zh".
     */
    private void checkCurrentLanguage() {
        RadioButton b;
        String lang = BusApplication.localeHelper.getLanguage();
        switch (lang) {
            case "zh":
                b = radioButton_zh;
                break;
            case "en":
                b = radioButton_en;
                break;
            default:
                return;
        }
        b.setChecked(true);
    }

    public interface OnLanguageSelectedListener {
        void onLanguageSelected(String lang);
    }

    public static LanguageSelectDialogFragment newInstance(LanguageSelectDialogFragment.OnLanguageSelectedListener listener, SettingFragment fragment) {
        LanguageSelectDialogFragment languageSelectDialogFragment = new LanguageSelectDialogFragment();
        languageSelectDialogFragment.listener = listener;
        // The dialog is shown through the fragment's activity, so that fragment must be attached
        // when this is called.
        languageSelectDialogFragment.show(fragment.getActivity().getSupportFragmentManager(), TAG);
        return languageSelectDialogFragment;
    }

    @Override
    public BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
        builder.setTitle(getString(R.string.setting_dialog_title_language));
        View view = LayoutInflater.from(getActivity())
                .inflate(R.layout.language_select_dialog, null);
        // The radio fields stay null until this binding runs.
        unbinder = ButterKnife.bind(this, view);
        builder.setView(view);
        return builder;
    }

    @OnClick
    public void cancel() {
        // Reports the checked code at click time, even if it equals the current language, and then
        // closes.
        listener.onLanguageSelected(getSelectedLanguage());
        dismiss();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setRetainInstance(true);
    }


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The title view comes from the dialog library's layout. It is centred, recoloured and set
        // to 20 sp.
        View view = super.onCreateView(layoutInflater, viewGroup, bundle);
        ((TextView) view.findViewById(R.id.sdl_title)).setGravity(Gravity.CENTER_HORIZONTAL);
        ((TextView) view.findViewById(R.id.sdl_title)).setTextColor(titleTextColor);
        ((TextView) view.findViewById(R.id.sdl_title)).setTextSize(20);
        // This needs the buttons bound by build.
        checkCurrentLanguage();
        return view;
    }

    @Override
    public void onDestroy() {
        // Unbinds before super.onDestroy and assumes build has set unbinder.
        unbinder.unbind();
        super.onDestroy();
    }
}
