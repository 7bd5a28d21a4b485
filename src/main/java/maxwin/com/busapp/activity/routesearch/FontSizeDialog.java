/*
 * A dialog for choosing one of three font sizes with radio buttons, which reports the choice to a
 * listener. newInstance stores the current size and the listener, then shows the dialog. build
 * inflates the layout and binds its views, and onCreateView then styles the title and checks the
 * button that matches the stored size. The button bound to cancel passes the checked size to the
 * listener and dismisses the dialog. setRetainInstance keeps this instance, and with it the plain
 * listener and fontSize fields, across configuration changes.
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

import androidx.fragment.app.FragmentManager;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import tms.tw.publictransit.TaichungCityBus.R;
import tms.tw.publictransit.TaichungCityBus.model.settings.FontSize;

public class FontSizeDialog extends com.avast.android.dialogs.fragment.SimpleDialogFragment {

    public static String TAG = "FontSizeDialog";
    private Unbinder unbinder;

    @BindView(R.id.radioGroup)
    public RadioGroup radioGroup;

    @BindView(R.id.radioButton_default)
    public RadioButton radioButton_default;

    @BindView(R.id.radioButton_large)
    public RadioButton radioButton_large;

    @BindView(R.id.radioButton_extra_large)
    public RadioButton radioButton_extra_large;

    @BindColor(R.color.Gray_9)
    int titleTextColor;

    /**
     * Set only by newInstance. cancel calls it without a null check.
     */
    public OnFontSizeSelectedListener listener;

    /**
     * The size to pre-check when the dialog opens. It defaults to Default.
     */
    public FontSize fontSize = FontSize.Default;

    /**
     * Maps the checked button to a size. If no button is checked, the id is -1, which falls to the
     * default branch and returns Default.
     */
    private FontSize getSelectedFontSize() {
        switch (radioGroup.getCheckedRadioButtonId()) {
            case R.id.radioButton_large:
                return FontSize.Large;
            case R.id.radioButton_extra_large:
                return FontSize.ExtraLarge;
            case R.id.radioButton_default:
            default:
                return FontSize.Default;
        }
    }

    /**
     * Checking one button in the group unchecks the others. A size outside the three cases returns
     * without checking anything.
     */
    private void checkCurrentFontSize() {
        RadioButton b;
        switch (this.fontSize) {
            case Default:
                b = this.radioButton_default;
                break;
            case Large:
                b = radioButton_large;
                break;
            case ExtraLarge:
                b = radioButton_extra_large;
                break;
            default:
                return;
        }
        b.setChecked(true);
    }

    public interface OnFontSizeSelectedListener {
        void onFontSizeSelected(FontSize fontSize);
    }

    public static FontSizeDialog newInstance(FragmentManager fm, FontSize fontSize, OnFontSizeSelectedListener listener) {
        FontSizeDialog fontSizeDialog = new FontSizeDialog();
        // Both fields are set before show, so they are in place when the views are built.
        fontSizeDialog.fontSize = fontSize;
        fontSizeDialog.listener = listener;
        fontSizeDialog.show(fm, TAG);
        return fontSizeDialog;
    }

    @Override
    public com.avast.android.dialogs.core.BaseDialogFragment.Builder build(com.avast.android.dialogs.core.BaseDialogFragment.Builder builder) {
        builder.setTitle(getString(R.string.font_size));
        View view = LayoutInflater.from(getActivity())
                .inflate(R.layout.dialog_font_size_select, null);
        // Binding happens here, so the radio fields stay null until build runs. The unbinder is
        // kept for onDestroy.
        unbinder = ButterKnife.bind(this, view);
        builder.setView(view);
        return builder;
    }

    @OnClick
    public void cancel() {
        // Reports whatever size is checked at click time, even an unchanged one, and then closes
        // the dialog.
        listener.onFontSizeSelected(getSelectedFontSize());
        dismiss();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setRetainInstance(true);
    }


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = super.onCreateView(layoutInflater, viewGroup, bundle);

        // The title view comes from the dialog library's own layout.
        TextView titleTextView = (TextView) view.findViewById(R.id.sdl_title);
        titleTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        titleTextView.setTextColor(titleTextColor);
        // The size is in sp.
        titleTextView.setTextSize(20);

        // This needs the radio buttons bound by build; otherwise b would be null here.
        checkCurrentFontSize();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Assumes build has run and set unbinder.
        unbinder.unbind();
    }


}
