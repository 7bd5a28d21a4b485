package tms.tw.publictransit.TaichungCityBus.Network.Weather_Retrofit.API_1.data;

import androidx.annotation.Keep;

import java.util.List;

/** One place of the forecast: its name and position, and its weather elements. */
@Keep
public class mLocation {
    public String locationName;
    public String geocode;
    /**
     * lat and lon are strings and must be parsed before any arithmetic.
     */
    public String lat;
    public String lon;
    public List<WeatherElement> weatherElement;
}
