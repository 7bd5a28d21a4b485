/*
 * Shows and edits three settings. onViewCreated finds the three value labels and makes each row
 * open its dialog, with this fragment as the listener. It then fills the labels through
 * showSettings. The font-size and frequency callbacks store the new value and call showSettings
 * again to refresh the labels. A language choice instead rewrites the resource locale and restarts
 * the hosting activity. The font size is stored as the enum constant's name, and the frequency is
 * stored in seconds.
 */
package maxwin.com.busapp.activity.routesearch;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

import maxwin.com.busapp.activity.routesearch.settings.RefreshIntervalStore;

import tms.tw.publictransit.TaichungCityBus.BaseFragment;
import tms.tw.publictransit.TaichungCityBus.BusApplication;
import tms.tw.publictransit.TaichungCityBus.R;
import tms.tw.publictransit.TaichungCityBus.model.settings.FontSize;
import tms.tw.publictransit.TaichungCityBus.utils.PrefsUtil;

/**
 * The settings: language (kept where the older screens read it, then the screen starts again in
 * it, as Language_Change does), font size and the update frequency of the live screens, each shown
 * with its current value and changed through its dialog.
 */
public class SettingFragment extends BaseFragment implements LanguageSelectDialogFragment.OnLanguageSelectedListener,
        FontSizeDialog.OnFontSizeSelectedListener, UpdateFrequencySelectDialogFragment.FrequencyListener {
    private static final String FONT_SIZE = "fontSize";
    /**
     * Indexed by FontSize ordinal, so entry i names the constant with ordinal i; a fourth constant
     * would index past the end.
     */
    private static final int[] FONT_SIZE_NAMES = {R.string.font_size_default, R.string.font_size_large, R.string.font_size_extra_large};

    private TextView language, fontSize, frequency;

    @Override
    protected int getLayoutId() {
        return R.layout.setting_fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getString(R.string.nav_setup));
        language = view.findViewById(R.id.setting_language_value);
        fontSize = view.findViewById(R.id.setting_font_size_value);
        frequency = view.findViewById(R.id.setting_update_frequency_value);
        view.findViewById(R.id.setting_language).setOnClickListener(v -> LanguageSelectDialogFragment.newInstance(this, this));
        view.findViewById(R.id.setting_font_size).setOnClickListener(
                v -> FontSizeDialog.newInstance(requireActivity().getSupportFragmentManager(), getFontSize(), this));
        view.findViewById(R.id.setting_update_frequency).setOnClickListener(v -> UpdateFrequencySelectDialogFragment.newInstance(this, this));
        showSettings();
    }

    private FontSize getFontSize() {
        String saved = PrefsUtil.getString(FONT_SIZE, requireContext());
        // An empty saved value means Default; any other value goes through valueOf, which throws
        // IllegalArgumentException for a name that is not a constant.
        return saved.isEmpty() ? FontSize.Default : FontSize.valueOf(saved);
    }

    private void showSettings() {
        // Every language other than "zh" is labelled English.
        language.setText(BusApplication.localeHelper.getLanguage().equals("zh") ? R.string.setting_language_zh : R.string.setting_language_en);
        fontSize.setText(FONT_SIZE_NAMES[getFontSize().ordinal()]);
        // A stored 45 shows as "45" followed by the seconds label.
        frequency.setText(RefreshIntervalStore.getUpdateFrequency(requireContext()) + getString(R.string.setting_sec));
    }

    @Override
    public void onLanguageSelected(String lang) {
        // The choice is stored before the restart so the new activity's attachBaseContext reads
        // it. Here "zh" maps to Traditional Chinese and everything else to English. The activity
        // is then restarted and finished.
        BusApplication.localeHelper.setLanguage(lang);
        Activity activity = requireActivity();
        Resources resources = activity.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(lang.equals("zh") ? Locale.TRADITIONAL_CHINESE : Locale.ENGLISH);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        Intent restart = new Intent(activity, activity.getClass());
        restart.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(restart);
        activity.finish();
    }

    @Override
    public void onFontSizeSelected(FontSize size) {
        // Stored by name so that getFontSize's valueOf can read it back.
        PrefsUtil.putString(FONT_SIZE, size.name(), requireContext());
        showSettings();
    }

    /** The dialog gives milliseconds; the store keeps seconds. */
    @Override
    public void onFrequencySelected(int millis) {
        // Integer division: 45000 becomes 45 and 1500 becomes 1, since any fraction is dropped.
        RefreshIntervalStore.setUpdateFrequency(requireContext(), millis / 1000);
        showSettings();
    }
}
