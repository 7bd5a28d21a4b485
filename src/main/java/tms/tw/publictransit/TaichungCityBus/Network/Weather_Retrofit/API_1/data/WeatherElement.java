/*
 * Represents a named element with a description and its Time slots, each slot carrying
 * ElementValue entries.
 */
package tms.tw.publictransit.TaichungCityBus.Network.Weather_Retrofit.API_1.data;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class WeatherElement {

    public List<Time> time;
    public String description;
    public String elementName;
}
