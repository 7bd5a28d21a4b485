/*
 * Sits at the top of the parsed result and holds a success string and the Records tree.
 */
package tms.tw.publictransit.TaichungCityBus.Network.Weather_Retrofit.API_1.data;

import androidx.annotation.Keep;

@Keep
public class WeatherData {
    public String success;
    public Records records;
}
