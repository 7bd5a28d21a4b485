/*
 * Holds the AQI, County and SiteName values of one record, all kept as plain strings.
 */
package tms.tw.publictransit.TaichungCityBus.Network.Weather_Retrofit.API_2;

import androidx.annotation.Keep;

@Keep
public class WeatherData2 {
    public String AQI;
    public String County;
    public String SiteName;
}
