package maxwin.com.busapp.activity.routesearch;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.i_2;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import tms.tw.publictransit.TaichungCityBus.R;
import tms.tw.publictransit.TaichungCityBus.model.settings.FontSize;

/**
 * Dialog with three font-size radio buttons. The choice is reported to the listener when the
 * cancel button is tapped.
 */
public class FontSizeDialog extends g.c.a.a.g.a {

    public static String TAG = "FontSizeDialog";
    private Unbinder unbinder;

    @BindView
    public RadioGroup radioGroup;

    @BindView
    public RadioButton radioButton_default;

    @BindView
    public RadioButton radioButton_large;

    @BindView
    public RadioButton radioButton_extra_large;

    @BindColor
    int titleTextColor;

    public OnFontSizeSelectedListener listener;

    public FontSize fontSize = FontSize.Default;

    /**
     * An unknown or unchecked id gives Default.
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
     * Checks the button that matches fontSize; a value with no matching button leaves the group
     * unchanged.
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

    /**
     * fontSize and listener are set before the dialog is shown, so they are in place when the view
     * is built and checkCurrentFontSize runs.
     */
    public static FontSizeDialog newInstance(i_2 fm, FontSize fontSize, OnFontSizeSelectedListener listener) {
        FontSizeDialog fontSizeDialog = new FontSizeDialog();
        fontSizeDialog.fontSize = fontSize;
        fontSizeDialog.listener = listener;
        fontSizeDialog.I2(fm, TAG);
        return fontSizeDialog;
    }

    @Override
    public g.c.a.a.f.b.a J2(g.c.a.a.f.b.a builder) {
        builder.e(I0(R.string.font_size));
        View view = LayoutInflater.from(Y())
                .inflate(R.layout.dialog_font_size_select, null);
        unbinder = ButterKnife.bind(this, view);
        builder.f(view);
        return builder;
    }

    /**
     * Despite its name, this reports the checked size to the listener and then dismisses. listener
     * must not be null.
     */
    @OnClick
    public void cancel() {
        listener.onFontSizeSelected(getSelectedFontSize());
        C2();
    }

    @Override
    public void g1(Bundle bundle) {
        super.g1(bundle);
        v2(true);
    }


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = super.onCreateView(layoutInflater, viewGroup, bundle);

        // sdl_title comes from the base dialog layout, so it is only found after
        // super.onCreateView has run.
        TextView titleTextView = (TextView) view.findViewById(R.id.sdl_title);
        titleTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        titleTextView.setTextColor(titleTextColor);
        titleTextView.setTextSize(20);

        // This runs after the base view is built so that the bound radio buttons exist.
        checkCurrentFontSize();

        return view;
    }

    @Override
    public void l1() {
        super.l1();
        unbinder.unbind();
    }


}
