package tms.tw.publictransit.TaichungCityBus.helper.weather.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import tms.tw.publictransit.TaichungCityBus.Network.Weather_Retrofit.API_1.data.WeatherData;
import tms.tw.publictransit.TaichungCityBus.Network.Weather_Retrofit.API_1.data.WeatherElement;
import tms.tw.publictransit.TaichungCityBus.R;

/** Shows a forecast location's chance of rain, weather, temperature range and weather icon. */
public class WeatherHelper {
    /** The weather codes (Wx) of each kind, in the order of TEXTS and ICONS, as the older home screen groups them. */
    private static final String[][] CODES = {{"1", "43"}, {"2", "6", "44"}, {"17", "18", "31", "34", "36", "58", "59"},
            {"4", "12", "13", "24", "26", "49", "57", "60"}, {"3", "5"}, {"7", "8", "45", "46"}};
    /**
     * TEXTS and ICONS must stay index-aligned with the rows of CODES.
     */
    private static final int[] TEXTS = {R.string.weather_sunny, R.string.weather_partly, R.string.weather_thunderstorm,
            R.string.weather_cloudy_rain, R.string.weather_cloudy, R.string.weather_cloudy_sunny};
    private static final int[] ICONS = {R.drawable.widget_weather_00, R.drawable.widget_weather_01, R.drawable.widget_weather_02,
            R.drawable.widget_weather_03, R.drawable.widget_weather_04, R.drawable.widget_weather_05};

    /** Binds the first location of the forecast (elements PoP, Wx, MinT, MaxT); an unknown code shows as sunny. */
    public static void bind(WeatherData data, TextView rain, TextView weather, TextView temperature, ImageView icon) {
        Map<String, String> values = new HashMap<>();
        // Needs at least one location, and one time with one value for every element. Otherwise
        // get(0) throws.
        for (WeatherElement element : data.records.locations.get(0).location.get(0).weatherElement)
            values.put(element.elementName, element.time.get(0).elementValue.get(0).value);
        // Codes compare as strings, so "01" would not match "1". With no match, kind stays 0
        // (sunny).
        int kind = 0;
        for (int i = 0; i < CODES.length; i++)
            if (Arrays.asList(CODES[i]).contains(values.get("Wx"))) kind = i;
        Context context = rain.getContext();
        // A missing PoP shows as the text "null", because string concatenation turns null into
        // "null".
        rain.setText(context.getString(R.string.Rainfall_probability) + " " + values.get("PoP"));
        weather.setText(TEXTS[kind]);
        // For example, MinT "22" and MaxT "28" show as "22 - 28" followed by the unit.
        temperature.setText(values.get("MinT") + " - " + values.get("MaxT") + context.getString(R.string.temperature_unit));
        icon.setImageResource(ICONS[kind]);
    }
}
